package quickconnect2

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.log5.DiscLog
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean
import sysevent.SysEventTopic

/**
 * An observer for the device quick connect switch.
 *
 * @param onTurnedOn Callback for when the switch is turned on.
 * @param onTurnedOff Callback for when the switch is turned off.
 */
internal class QuickDeviceConnectSwitchObserver(
    val onTurnedOn: () -> Unit,
    val onTurnedOff: () -> Unit
) {
    val serviceLazy = CommonUtils.lazyInit {
        val obj =
            ServiceContainer.registry.rootScope.resolve(
                EventBusRegistry::class.java
            )

        // Fail fast if the service can't be found.
        obj ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    /**
     * Set once by startMonitoring and never reset here.
     */
    val monitoring = AtomicBoolean(false)

    /**
     * Starts observing the device quick connect switch and registers its callbacks.
     */
    fun startMonitoring() {
        // Make sure that monitoring is only started once.
        if (monitoring.compareAndSet(false, true)) {
            DiscLog.logErrorWithTag(
                "QuickDeviceConnectSwitchObserver",
                "Turned on monitoring the status of the device quick connect switch.")
            // The registry is resolved after the flag is set. If this throws, monitoring stays
            // true and later calls do not retry.
            val eventBusRegistry: EventBusRegistry = serviceLazy.value

            // Each lambda ignores its scope and event, so any event on a topic calls the matching
            // callback.
            eventBusRegistry.register(SysEventTopic.QuickConnectSwitchOn,
            { _, _ -> onTurnedOn() })
            eventBusRegistry.register(SysEventTopic.QuickConnectSwitchOff,
            { _, _ -> onTurnedOff() })
        }
    }
}
