/*
 * Fetches the EventBusRegistry from the ServiceContainer registry each time it is invoked and
 * throws DefinitionException naming the class if it is absent; LanConnectManager wraps it in
 * lazy() to register system event handlers.
 */
package lan2

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal object BleServiceLocator : () -> EventBusRegistry {
    override fun invoke(): EventBusRegistry {
        val instance = ServiceContainer.getInstance()
        val resolved: EventBusRegistry? = instance.container.registry.resolve(EventBusRegistry::class.java)
        if (resolved != null) {
            return resolved
        } else {
            throw DefinitionException(
                "can not resolve class: " + EventBusRegistry::class.java.name
            )
        }
    }

}
