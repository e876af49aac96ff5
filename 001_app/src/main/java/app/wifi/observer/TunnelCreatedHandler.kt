/*
 * Event handler that runs the TunnelController's onTunnelEvent callback, the same one
 * TunnelDestroyedHandler runs. The scope and event are ignored.
 */
package app.wifi.observer

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class TunnelCreatedHandler(
    private val controller: TunnelController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        controller.onTunnelEvent()
    }
}
