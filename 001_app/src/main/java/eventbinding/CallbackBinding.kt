package eventbinding

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException
import java.util.concurrent.atomic.AtomicBoolean

/**
* Typed helper for event to listener wiring.
*/
class CallbackBinding(val callback: () -> Unit) {
    /**
     * Resolves the same EventBusRegistry type as EventBusResolver.
     */
    object CallbackEventBusResolver : () -> EventBusRegistry {
        // Looks the event bus up in the service container and fails if it is not registered.
        override fun invoke(): EventBusRegistry {
            // If nothing is registered, the first eventBus.value access throws DefinitionException
            // instead of returning null.
            return ServiceContainer.context.definitions.resolve(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
    }

    /**
     * Event bus, resolved on first use.
     */
    val eventBus = CommonUtils.lazyInit(CallbackEventBusResolver)
    /**
     * Registration state flag.
     */
    val registered = AtomicBoolean(false)
}
