/*
 * Reports battery saver and device idle changes. For each broadcast it resolves a Context from the
 * service container, asks PowerManager for the current mode, and emits one of four topics with no
 * payload. Power save maps to Topic89 when on and Topic88 when off; idle maps to Topic50 when idle
 * and Topic49 otherwise.
 */
package app.receiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.peldato.appcore.receiver.dynamic.EventBroadcastReceiver
import di.definition.DefinitionException
import sysevent.SysEvent
import sysevent.SysEventTopic

class PowerSaveIdleReceiver(private val callback: (SysEvent) -> Unit) : EventBroadcastReceiver() {
    /**
     * Every topic handleIntent can emit, two for each watched action.
     */
    val triggerStates = CommonUtils.setOf(
        SysEventTopic.Topic50,
        SysEventTopic.Topic49,
        SysEventTopic.Topic89,
        SysEventTopic.Topic88
    )
    private val filter = IntentFilter().apply {
        addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED")
        addAction("android.os.action.POWER_SAVE_MODE_CHANGED")
    }

    override fun createIntentFilter(): IntentFilter = filter

    override fun handleIntent(intent: Intent) {
        val action = intent.action
        if (action == "android.os.action.POWER_SAVE_MODE_CHANGED") {
            val context = CommonUtils.lazyInit(PowerSaveContextProvider).value as Context
            val powerManager = context.getSystemService(PowerManager::class.java)
            // If PowerManager is unavailable, no event is sent for either action.
            if (powerManager != null) {
                // The mode is read from PowerManager at handling time; no intent extra is
                // consulted.
                if (powerManager.isPowerSaveMode) {
                    callback.invoke(SysEvent(SysEventTopic.Topic89, null))
                    return
                }
                callback.invoke(SysEvent(SysEventTopic.Topic88, null))
                return
            }
            return
        }
        if (action == "android.os.action.DEVICE_IDLE_MODE_CHANGED") {
            val context = CommonUtils.lazyInit(IdleModeContextProvider).value as Context
            val powerManager = context.getSystemService(PowerManager::class.java)
            if (powerManager != null) {
                if (powerManager.isDeviceIdleMode) {
                    callback.invoke(SysEvent(SysEventTopic.Topic50, null))
                    return
                }
                callback.invoke(SysEvent(SysEventTopic.Topic49, null))
            }
        }
    }

    /**
     * Resolves a Context through the container for the idle branch and throws DefinitionException
     * when none is registered.
     */
    object IdleModeContextProvider : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
    }

    /**
     * Same resolution as IdleModeContextProvider, used by the power-save branch; both fail the
     * handler with DefinitionException if no Context is bound.
     */
    object PowerSaveContextProvider : () -> Any {
        override fun invoke(): Any {
            return ServiceContainer.registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        }
    }
}
