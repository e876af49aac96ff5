/*
 * Cancels the session's share with WLAN_OFF when a WiFi state broadcast reports WiFi disabled.
 * Other intents are ignored.
 */
package nfc.pair

import android.content.Intent
import android.net.wifi.WifiManager
import app.device5.CancelReason
import app.wifi.WifiExtension

internal class WifiStateReceiver(private val session: NfcPair) : (Intent?) -> Unit {

    // 检测到断开 WiFi 网络取消分享
    override fun invoke(intent: Intent?) {
        if ("android.net.wifi.WIFI_STATE_CHANGED" == intent?.action) {
            // A missing extra reads as 0.
            val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
            session.logger.warn("EVENT_RCV_WIFI_STATE_CHANGED state: $wifiState")

            // Both the broadcast state and a live WifiExtension check must agree, so a stale
            // disabled broadcast after WiFi comes back on does not cancel.
            if (wifiState == WifiManager.WIFI_STATE_DISABLED && !WifiExtension.isWifiEnabled()) {
                session.cancelShare(CancelReason.WLAN_OFF)
            }
        }
    }
}
