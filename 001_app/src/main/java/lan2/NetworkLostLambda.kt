/*
 * On loss of the primary network, tells each listener that the cached AP info is gone and then
 * clears the cache. Event data that is not a Network, and networks the Wi-Fi manager does not
 * report as connected, are ignored.
 */
package lan2

import android.net.Network
import app.codec.CommonUtils
import app.logging2.ConnectionLog
import app.wifi.WifiBridgeResolverH
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class NetworkLostLambda(private val manager: LanNetworkHolder) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        val network = sysEvent.data as? Network
        network?.let {
            val wfMgr = CommonUtils.lazyInit(WifiBridgeResolverH).value.createManager()
            val currentPrimary = wfMgr?.isNetworkConnected(it) ?: false
            ConnectionLog.logConnectionInfoWithTag("Lan_ConnectivityReceiver", "OStateTrack onLost network= $network, isPrimary= $currentPrimary")
            if (!currentPrimary) {
                ConnectionLog.logConnectionWarningWithTag("Lan_ConnectivityReceiver", "onLost, but network is not primary, ignore!")
            } else {
                val cachedApInfo = manager.apInfo
                // Nothing is notified when the cache is null or incomplete, so a loss after a
                // failed onAvailable is only logged.
                if (cachedApInfo == null || cachedApInfo.isIncomplete) {
                    ConnectionLog.logConnectionErrorWithTag("Lan_ConnectivityReceiver", "onLost, but cachedApInfo is invalid!")
                } else {
                    // Listeners receive an ApInfo constructed from the cached one, not the cached
                    // instance that is cleared below.
                    val apInfo = ApInfo(cachedApInfo)
                    ConnectionLog.logConnectionInfoWithTag("Lan_ConnectivityReceiver", "OStateTrack, onLost mCachedApInfo=${manager.apInfo}, network=$network")
                    for (l in manager.listeners) {
                        l.onServerClosed(apInfo)
                    }
                    // Cleared after all listeners return, so a later link change finds the cache
                    // invalid and accepts the new AP info again.
                    manager.apInfo = null
                }
            }
        }
    }
}
