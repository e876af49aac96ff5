package eventbinding

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean
import sysevent.SysEventTopic

/**
* Typed helper for event to listener wiring. Its callers hand it their screen-on, screen-off and
* screen-unlock actions, in that order or by these names.
*/
class ThreeEventRegistration(
    private val onScreenOn: () -> Unit,
    private val onScreenOff: () -> Unit,
    private val onScreenUnlock: () -> Unit
) {
    object RegistrationEventBusResolver : () -> EventBusRegistry {
        // Looks the event bus up in the service container and fails if it is not registered.
        override fun invoke(): EventBusRegistry {
            return ServiceContainer.context.definitions.resolve(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
    }

    /**
     * Event bus, resolved on first use.
     */
    private val eventBus = CommonUtils.lazyInit(RegistrationEventBusResolver)
    /**
     * Whether the three listeners are currently registered.
     */
    private val registered = AtomicBoolean(false)

    fun registerAll() {
        // compareAndSet lets only one caller through while unset, so repeated or concurrent calls
        // add no duplicate listeners.
        if (registered.compareAndSet(false, true)) {
            // The flag is already true when the bus is first resolved here, so a throw leaves it
            // set with no listeners added.
            eventBus.value.register(SysEventTopic.SETTINGS_CHANGED) { _, _ ->
                onScreenOn.invoke()
            }
            eventBus.value.register(SysEventTopic.APP_FOREGROUND) { _, _ ->
                onScreenOff.invoke()
            }
            eventBus.value.register(SysEventTopic.REMOTE_APP_INSTALL_CHANGED) { _, _ ->
                onScreenUnlock.invoke()
            }
        }
    }

    fun unregisterAll() {
        // Only a registered instance unregisters, and clearing the flag lets a later registerAll
        // register again.
        if (registered.compareAndSet(true, false)) {
            eventBus.value.unregister(SysEventTopic.SETTINGS_CHANGED)
            eventBus.value.unregister(SysEventTopic.APP_FOREGROUND)
            eventBus.value.unregister(SysEventTopic.REMOTE_APP_INSTALL_CHANGED)
        }
    }
}
