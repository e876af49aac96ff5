/*
 * Resolves EventBusRegistry from the service container on every call, throwing DefinitionException
 * with the class name when none is registered.
 */
package app.drarelor

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal object ServiceResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.instance.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
}
