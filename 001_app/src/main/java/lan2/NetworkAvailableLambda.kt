/*
 * Reacts to a network-available event by reading AP info for the network and announcing it to
 * every listener of the LAN network holder. Events whose data is not a Network are ignored, as are
 * networks the Wi-Fi manager does not report as connected.
 */
package lan2

import android.net.Network
import app.codec.CommonUtils
import app.logging2.ConnectionLog
import app.wifi.WifiBridgeResolverH
import lan2.LanUtil.getApInfo
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class NetworkAvailableLambda(private val manager: LanNetworkHolder) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        val network = sysEvent.data as? Network
        network?.let {
            val wifiManager = CommonUtils.lazyInit(WifiBridgeResolverH).value.createManager()
            // A missing Wi-Fi manager counts as not primary, so the event is ignored.
            val currentPrimary = wifiManager?.isNetworkConnected(it) ?: false
            ConnectionLog.logConnectionInfoWithTag("Lan_ConnectivityReceiver", "OStateTrack onAvailable network= $network, isPrimary= $currentPrimary")
            if (!currentPrimary) {
                ConnectionLog.logConnectionWarningWithTag("Lan_ConnectivityReceiver", "onAvailable, but network is not primary, ignore!")
            } else {
                val connMgr = manager.connectivityManager
                val apInfo = getApInfo(it, connMgr, manager.contextLazy.value)
                val listeners = manager.listeners
                // Null or incomplete AP info is not cached; listeners get onServerReady instead of
                // onClientAccepted.
                if (apInfo == null || apInfo.isIncomplete) {
                    ConnectionLog.logConnectionErrorWithTag("Lan_ConnectivityReceiver", "onAvailable, but apInfo is null")
                    for (l in listeners) {
                        l.onServerReady()
                    }
                } else {
                    ConnectionLog.logConnectionInfoWithTag("Lan_ConnectivityReceiver", "OStateTrack, onAvailable, apInfo= $apInfo")
                    // Cached before listeners run, so they and later link-change or loss events
                    // see the new value.
                    manager.apInfo = apInfo
                    for (l in listeners) {
                        l.onClientAccepted(apInfo)
                    }
                }
            }
        }
    }
}
