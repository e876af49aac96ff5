/*
 * Reports Wi-Fi being switched on or off as WifiEnabled or WifiDisabled events without a payload,
 * based on the state extra of the Wi-Fi state broadcast.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import app.statussync.IntentExtras
import app.statussync.RegistryCallback
import sysevent.SysEvent
import sysevent.SysEventTopic
import app.wifi.WifiExtension
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver

class WifiStateReceiver(listener: RegistryCallback) : EventBroadcastReceiver() {

    private val listener: (SysEvent) -> Unit = listener

    private val filter = IntentFilter().apply {
        addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
    }

    val events =
        setOf(SysEventTopic.WifiEnabled, SysEventTopic.WifiDisabled)

    override fun createIntentFilter() = filter


    override fun handleIntent(intent: Intent) {
        when (intent.action) {
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                // A missing extra reads as WIFI_STATE_UNKNOWN, and that value, like the enabling
                // and disabling states, sends nothing.
                when (IntentExtras.getIntExtraSafe(
                    intent,
                    WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN
                )) {
                    WifiManager.WIFI_STATE_ENABLED -> {
                        // The shared WifiExtension.inProgress flag is raised before the event is
                        // sent, so code reacting to WifiEnabled already sees it set.
                        WifiExtension.inProgress.set(true)
                        listener.invoke(SysEvent(SysEventTopic.WifiEnabled, null))
                    }

                    WifiManager.WIFI_STATE_DISABLED -> {
                        listener.invoke(SysEvent(SysEventTopic.WifiDisabled, null))
                    }
                }
            }
        }
    }
}
