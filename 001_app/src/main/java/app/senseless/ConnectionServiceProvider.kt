/*
 * Resolves the EventBusRegistry from the service container's resolver when invoked, and throws
 * DefinitionException instead of returning null.
 */
package app.senseless

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

object ConnectionServiceProvider : Function0<Any?> {
    override fun invoke(): Any? {
        return ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
    }
}
