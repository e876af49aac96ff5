/*
 * Handles the Wi-Fi available event. When the event data is a Network, it reads that network's
 * transport info from the shared ConnectivityManager. If the transport info is a WifiInfo, its
 * frequency goes to the owning WifiInfoImpl, which notifies listeners only on change. Missing
 * capabilities or a non-Wi-Fi transport just log.
 */
package wifi2

import android.net.Network
import android.net.wifi.WifiInfo
import app.logging2.ConnectionLog.logConnectionInfoWithTag
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class AvailableCallback(private val outer: WifiInfoImpl) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        val network = p2.data as? Network
        if (network != null) {
            val tInfo =
                WifiInfoImpl.connectivityManager.getNetworkCapabilities(network)
                    ?.transportInfo
            val wifiInfo = tInfo as? WifiInfo
            if (wifiInfo == null) {
                logConnectionInfoWithTag("WifiInfoImpl", "onAvailable, wifiInfo is null")
            } else {
                logConnectionInfoWithTag("WifiInfoImpl", "onAvailable, frequency=${wifiInfo.frequency}")
                outer.setFrequency(wifiInfo.frequency)
            }
        }
    }
}
