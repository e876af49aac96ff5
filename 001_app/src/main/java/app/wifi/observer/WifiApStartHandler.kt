/*
 * Event handler that runs the WifiApController's onStart callback, ignoring both the scope and the
 * event.
 */
package app.wifi.observer

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class WifiApStartHandler(
    private val controller: WifiApController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(
        scope: CoroutineScope,
        event: SysEvent
    ) {
        controller.onStart()
    }
}
