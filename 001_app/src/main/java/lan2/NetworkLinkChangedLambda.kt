/*
 * Handles link-property changes for the primary network by re-reading AP info and notifying the
 * holder's listeners. Networks without link properties, event data that is not a Network, and
 * networks the Wi-Fi manager does not report as connected are ignored. New AP info fills the cache
 * only when the cached value is missing or incomplete, and every listener then receives
 * onClientRejected with the new info.
 */
package lan2

import android.net.Network
import app.codec.CommonUtils
import app.logging2.ConnectionLog
import app.wifi.WifiBridgeResolverH
import lan2.LanUtil.getApInfo
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class NetworkLinkChangedLambda(private val manager: LanNetworkHolder) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        val network = sysEvent.data as? Network
        network?.let {
            // Null link properties end handling before the Wi-Fi manager is consulted.
            val conn = manager.connectivityManager.getLinkProperties(it)
            if (conn != null) {
                val wifiManager = CommonUtils.lazyInit(WifiBridgeResolverH).value.createManager()
                val currentPrimary = wifiManager?.isNetworkConnected(it) ?: false
                ConnectionLog.logConnectionInfoWithTag("Lan_ConnectivityReceiver", "OStateTrack onLinkPropertiesChanged network= $network, isPrimary= $currentPrimary")
                if (!currentPrimary) {
                    ConnectionLog.logConnectionWarningWithTag("Lan_ConnectivityReceiver", "onAvailable, but network is not primary, ignore!")
                } else {
                    val connMgr = manager.connectivityManager
                    val apInfo = getApInfo(it, connMgr, manager.contextLazy.value)
                    val listeners = manager.listeners
                    // Unlike the available handler, incomplete AP info is not turned away here;
                    // only null triggers onServerReady.
                    if (apInfo == null) {
                        ConnectionLog.logConnectionErrorWithTag("Lan_ConnectivityReceiver", "onLinkPropertiesChanged, but apInfo is null")
                        // 发送通知
                        for (l in listeners) {
                            l.onServerReady()
                        }
                    } else {
                        ConnectionLog.logConnectionInfoWithTag("Lan_ConnectivityReceiver", "OStateTrack, onLinkPropertiesChanged, apInfo= $apInfo, network= $it")
                        val cachedApInfo = manager.apInfo
                        // With an invalid cache, listeners get onClientAccepted first and then
                        // onClientRejected below, both with the same info.
                        if (cachedApInfo == null || cachedApInfo.isIncomplete) {
                            manager.apInfo = apInfo
                            ConnectionLog.logConnectionWarningWithTag("Lan_ConnectivityReceiver", "OStateTrack, cachedApInfo is invalid, apInfo= $apInfo")
                            for (l in listeners) {
                                l.onClientAccepted(apInfo)
                            }
                        }
                        // Runs for every non-null AP info, whether or not the cache was replaced;
                        // a valid cache is left unchanged.
                        for (l in listeners) {
                            l.onClientRejected(apInfo)
                        }

                    }
                }
            }
        }
    }
}
