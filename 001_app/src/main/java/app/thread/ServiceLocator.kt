/*
 * Looks up the EventBusRegistry in ServiceContainer's registry for the machine's lazy queryService
 * and throws DefinitionException when none can be resolved.
 */
package app.thread

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

object ServiceLocator : () -> EventBusRegistry {

    override fun invoke(): EventBusRegistry {
        val resolver = ServiceContainer.registry.resolver
        return resolver.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
    }
}
