/*
 * Handles Wi-Fi capability changes the same way as the available event: a Network payload is
 * looked up in the shared ConnectivityManager, and a WifiInfo transport updates the owner's
 * frequency. Unlike the available handler, a null capabilities result ends silently with no log,
 * while a non-Wi-Fi transport only logs.
 */
package wifi2

import android.net.Network
import android.net.wifi.WifiInfo
import app.logging2.ConnectionLog.logConnectionInfoWithTag
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

internal class CapabilitiesChangedCallback(private val outer: WifiInfoImpl) : Function2<CoroutineScope, SysEvent, Unit> {
    override fun invoke(p1: CoroutineScope, p2: SysEvent) {
        val network = p2.data as? Network
        if (network != null) {
            val networkCapabilities = WifiInfoImpl.connectivityManager.getNetworkCapabilities(network)
            if (networkCapabilities != null) {
                val tInfo = networkCapabilities.transportInfo
                val wifiInfo = tInfo as? WifiInfo
                if (wifiInfo == null) {
                    logConnectionInfoWithTag("WifiInfoImpl", "onCapabilitiesChanged, wifiInfo is null")
                } else {
                    logConnectionInfoWithTag("WifiInfoImpl", "onCapabilitiesChanged, frequency=${wifiInfo.frequency}")
                    outer.setFrequency(wifiInfo.frequency)
                }
            }
        }
    }
}
