/*
 * Event handler that runs the HotspotController's onEvent callback, ignoring both the scope and
 * the event.
 */
package app.wifi.observer

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class TunnelStatusHandler(
    private val controller: HotspotController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(
        scope: CoroutineScope,
        event: SysEvent
    ) {
        controller.onEvent()
    }
}
