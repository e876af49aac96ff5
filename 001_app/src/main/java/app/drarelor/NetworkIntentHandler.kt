/*
 * Parses a system event's Intent into network and P2P info and hands both to the controller
 * listener's setCurrentNetwork.
 */
package app.drarelor

import android.content.Intent
import app.common.NetworkManagerFactoryLookup
import app.wifip2p.P2pGroupFactoryLookup
import app.wifip2p.P2pInfoFactoryLookup
import com.oplus.peldato.net.NetFactory
import com.oplus.peldato.net.wifi.p2p.WifiP2pFactory
import sysevent.SysEvent

internal class NetworkIntentHandler(
    private val controller: BleServiceMonitor
) : (SysEvent) -> Unit {
    override fun invoke(event: SysEvent) {
        // The event data must be an Intent, or the cast throws.
        val intent = event.data as Intent

        val networkInfo = (lazy(NetworkManagerFactoryLookup).value as NetFactory).buildNetworkInfo(null).parseIntent(intent)

        // Null when the factory builds no info object, and then null is passed on.
        val p2pInfo = (lazy(P2pInfoFactoryLookup).value as WifiP2pFactory).buildInfo(null)?.fromIntent(intent)

        (lazy(P2pGroupFactoryLookup).value as WifiP2pFactory).buildGroup(null)?.fromIntent(intent)

        controller.listener.setCurrentNetwork(p2pInfo, networkInfo)
    }
}
