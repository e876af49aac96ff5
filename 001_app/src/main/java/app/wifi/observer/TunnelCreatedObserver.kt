/*
 * Logs the event data cast to Int, or null when it is not an Int. Then sets CommonUtils.loggable
 * to true before running the VpnController's onTunnelCreated callback.
 */
package app.wifi.observer

import app.log5.DiscLog
import app.codec.CommonUtils
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class TunnelCreatedObserver(
    private val controller: VpnController
) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logWarningWithTag(
            "TunnelNetworkObserver",
            "TunnelCreated fd=${event.data as? Int}"
        )
        CommonUtils.loggable = true
        controller.onTunnelCreated()
    }
}
