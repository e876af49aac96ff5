/*
 * Turns the system's low-battery and battery-okay broadcasts into SysEvents for the given
 * callback. The filter is built once in init with both actions, createIntentFilter hands it out,
 * and handleIntent maps each received action to exactly one event.
 */
package app.receiver

import android.content.Intent
import android.content.IntentFilter
import app.codec.CommonUtils
import app.statussync.RegistryCallback
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import log2.AppCoreLog
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * 电量低/电量恢复正常广播接收类
 */
class BatteryLevelReceiver2(private val callback: RegistryCallback): EventBroadcastReceiver() {
    override val eventTypes: Set<SysEventTopic> = CommonUtils.setOf(SysEventTopic.BatteryLow,
            SysEventTopic.BatteryOkay)
    private val intentFilter : IntentFilter
    init {
        // The filter is built once at construction, and createIntentFilter returns this same
        // instance on every call.
        intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW)
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY)
    }


    override fun createIntentFilter(): IntentFilter {
        return intentFilter
    }

    override fun handleIntent(intent: Intent) {
        // An intent with no action, or with an action other than the two battery actions, sends
        // nothing.
        intent.action?.let {
            when (it) {
                Intent.ACTION_BATTERY_LOW -> {
                    AppCoreLog.logDebugTagged(
                        TAG,
                        "battery is low"
                    )
                    // The payload flag is true for BatteryLow, while the okay branch below sends
                    // false with BatteryOkay.
                    callback(
                        SysEvent(
                            SysEventTopic.BatteryLow,
                            true
                        )
                    )
                }

                Intent.ACTION_BATTERY_OKAY -> {
                    AppCoreLog.logDebugTagged(
                        TAG,
                        "battery is ok"
                    )
                    callback(
                        SysEvent(
                            SysEventTopic.BatteryOkay,
                            false
                        )
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "BatteryLevelReceiver"
    }
}
