/*
 * Looks up the EventBusRegistry in the ServiceContainer registry for
 * ConnectivityObserver.lazyService, throwing DefinitionException with the class name when none is
 * registered.
 */
package wifi4

import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.events.EventBusRegistry

object ServiceResolver : () -> EventBusRegistry {
    override fun invoke(): EventBusRegistry {
        val resolved = ServiceContainer.container.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        return resolved as EventBusRegistry
    }
}
