/*
 * Event handler that runs the TunnelController's onTunnelEvent callback, shared with
 * TunnelCreatedHandler. The scope and event are ignored.
 */
package app.wifi.observer

import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class TunnelDestroyedHandler(
    private val controller: TunnelController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        controller.onTunnelEvent()
    }
}
