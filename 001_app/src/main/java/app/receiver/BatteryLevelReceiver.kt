/*
 * Turns battery and charger broadcasts into SysEvent callbacks for the registry listener. One
 * filter covers the battery-changed, power-connected and power-disconnected actions. handleIntent
 * first works out a charging status, then branches on the action. A battery change is reduced to a
 * whole percentage, which is compared with and then stored in DeviceHelper.connectionState, so a
 * repeat of the same percentage sends nothing. A percentage of one or lower also sends a shutdown
 * event, while the power events carry only the status.
 */
package app.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import app.device6.DeviceHelper
import app.statussync.RegistryCallback
import app.wifi.WifiExtension
import sysevent.SysEvent
import sysevent.SysEventTopic
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import log2.AppCoreLog

class BatteryLevelReceiver(listener: RegistryCallback) : EventBroadcastReceiver() {

    /**
     * The registry callback is held as a plain function type so each branch can invoke it with a
     * single SysEvent.
     */
    private val listener: (SysEvent) -> Unit = listener

    val events = setOf(SysEventTopic.LowBatteryShutdown, SysEventTopic.PowerConnected, SysEventTopic.PowerDisconnected)

    private val filter = IntentFilter().apply {
        addAction(Intent.ACTION_BATTERY_CHANGED)
        addAction(Intent.ACTION_POWER_CONNECTED)
        addAction(Intent.ACTION_POWER_DISCONNECTED)
    }

    override fun createIntentFilter() = filter

    override fun handleIntent(intent: Intent) {
        // Read before branching so the power events can carry it. The power broadcasts have no
        // status extra and go out before the battery broadcast of the same change, so the battery
        // service is asked for the status now; -1 when it cannot tell.
        val chargingStatus = if (intent.hasExtra(BatteryManager.EXTRA_STATUS)) {
            intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        } else {
            (WifiExtension.context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS).takeIf { it > 0 } ?: -1
        }
        when (intent.action) {
            Intent.ACTION_BATTERY_CHANGED -> {
                val batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                val batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
                // A zero scale, which is also what a missing extra reads as, would make the
                // division below give Infinity or NaN instead of a percentage, so the broadcast is
                // dropped.
                if (batteryScale == 0) {
                    AppCoreLog.logErrorTagged(TAG, "scale is 0!")
                    return
                }

                // For example, level 45 of scale 100 gives 45.0 and then 45, while level 1 of
                // scale 200 gives 0.5, which is truncated to 0.
                val currentBattery = batteryLevel.toFloat() / batteryScale * 100
                val currentBatteryInt = currentBattery.toInt()

                // Skip when the whole percentage has not changed since the last broadcast.
                if (currentBatteryInt == DeviceHelper.connectionState) {
                    AppCoreLog.logInfoTagged(TAG, "current battery = batteryPercentage, not need change")
                    return
                }
                // The new value is stored before the listener runs, so the next broadcast with the
                // same whole percentage is skipped.
                DeviceHelper.connectionState = currentBatteryInt

                AppCoreLog.logInfoTagged(TAG, "current battery level is: $currentBattery")
                // The payload carries the raw level rather than the percentage, along with the
                // status worked out above.
                listener.invoke(SysEvent(
                    SysEventTopic.BatteryChanged,
                    mapOf(
                        "batteryLevel" to batteryLevel,
                        "batteryCharging" to chargingStatus,
                    )
                ))

                // Only 0 or 1 percent reaches the shutdown branch, and that event carries the
                // percentage as its payload.
                if (currentBatteryInt > 1) {
                    AppCoreLog.logWarningTagged(TAG, "receive batteryChanged,current battery is higher than 1, return")
                } else {
                    AppCoreLog.logDebugTagged(TAG, "current battery level is lower than 1, shutDown")
                    listener.invoke(SysEvent(SysEventTopic.LowBatteryShutdown, currentBatteryInt))
                }
            }

            Intent.ACTION_POWER_CONNECTED -> {
                AppCoreLog.logDebugTagged(TAG, "ACTION_POWER_CONNECTED chargingStatus $chargingStatus")
                listener.invoke(SysEvent(SysEventTopic.PowerConnected, chargingStatus))
            }

            Intent.ACTION_POWER_DISCONNECTED -> {
                AppCoreLog.logDebugTagged(TAG, "ACTION_POWER_DISCONNECTED chargingStatus $chargingStatus")
                listener.invoke(SysEvent(SysEventTopic.PowerDisconnected, chargingStatus))
            }
        }
    }

    companion object {
        private const val TAG = "BatteryLevelReceiver"
    }
}
