/*
 * Event handler that runs the NetworkController's onStop callback, ignoring both the scope and the
 * event.
 */
package app.wifi.observer

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class LanStopHandler(
    private val controller: NetworkController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(
        scope: CoroutineScope,
        event: SysEvent
    ) {
        controller.onStop()
    }
}
