/*
 * Logs the event data cast to Int, or null when it is not an Int. Then sets CommonUtils.loggable
 * to false before running the VpnController's onTunnelDestroyed callback.
 */
package app.wifi.observer

import app.log5.DiscLog
import app.codec.CommonUtils
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class TunnelDestroyedObserver(
    private val controller: VpnController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logWarningWithTag(
            "TunnelNetworkObserver",
            "TunnelDestroyed fd=${event.data as? Int}"
        )
        CommonUtils.loggable = false
        controller.onTunnelDestroyed()
    }
}
