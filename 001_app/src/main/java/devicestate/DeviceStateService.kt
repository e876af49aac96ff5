package devicestate

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.app.KeyguardManager
import android.os.BatteryManager
import android.os.PowerManager
import app.di3.ComponentRegistry

/** The phone's own screen, lock and battery state, read from the system services. */
class DeviceStateProvider(private val context: Context) {

    fun isScreenOn(): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isInteractive ?: false

    fun isScreenLocked(): Boolean =
        (context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.isKeyguardLocked ?: false

    fun getBatteryLevel(): Int =
        (context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager)
            ?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: 0

    /** BatteryManager's BATTERY_STATUS_* value of the last battery broadcast. */
    fun getChargeStatus(): Int =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
            ?: BatteryManager.BATTERY_STATUS_UNKNOWN
}

/**
 * The device state that DeviceStatusSyncImpl sends to its peers (ModuleRegistry: factory of
 * DeviceStateServiceFactory). Without a provider the screen reads as off; callers give their own
 * defaults for the rest.
 */
class DeviceStateService(val stateProvider: DeviceStateProvider?) {

    fun isScreenOn(): Boolean = stateProvider?.isScreenOn() ?: false
}

object DeviceStateServiceFactory : (ComponentRegistry) -> Any {
    override fun invoke(registry: ComponentRegistry): Any =
        DeviceStateService(DeviceStateProvider(util.AppContext.get()))
}
