/*
 * Serves as a lazy initializer that fetches the EventBusRegistry from ServiceContainer's instance
 * map, throwing DefinitionException when none is registered.
 */
package app.discovery.result

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal object AccountKeyServiceResolver : () -> EventBusRegistry {
        override fun invoke(): EventBusRegistry {
            return ServiceContainer.registry.instances.get(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
    }
