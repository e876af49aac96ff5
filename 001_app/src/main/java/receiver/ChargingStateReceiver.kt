package receiver

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import app.statussync.RegistryCallback
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * Reports the start and end of charging under the Charging topic: true when the battery starts
 * charging, false when it stops.
 */
class ChargingStateReceiver(private val callback: RegistryCallback) : EventBroadcastReceiver() {

    override val eventTypes: Set<SysEventTopic> = setOf(SysEventTopic.Charging)

    override fun createIntentFilter(): IntentFilter = IntentFilter().apply {
        addAction(BatteryManager.ACTION_CHARGING)
        addAction(BatteryManager.ACTION_DISCHARGING)
    }

    override fun handleIntent(intent: Intent) {
        val charging = when (intent.action) {
            BatteryManager.ACTION_CHARGING -> true
            BatteryManager.ACTION_DISCHARGING -> false
            else -> return
        }
        AppCoreLog.logDebugTagged(TAG, "charging=$charging")
        callback(SysEvent(SysEventTopic.Charging, charging))
    }

    companion object {
        private const val TAG = "ChargingStateReceiver"
    }
}
