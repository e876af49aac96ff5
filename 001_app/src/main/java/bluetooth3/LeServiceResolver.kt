/*
 * Resolves the EventBusRegistry from the service container's registry on each call, and throws
 * DefinitionException when nothing is registered for that class.
 */
package bluetooth3

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal object LeServiceResolver : Function0<EventBusRegistry> {
    override fun invoke(): EventBusRegistry {
        return ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
    }
}
