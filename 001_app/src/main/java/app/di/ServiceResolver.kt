/*
 * Resolver that looks up ToggleHolder in the shared container registry. It throws
 * DefinitionException when the registry gives null, so callers never receive null.
 */
package app.di

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import di.definition.DefinitionException

object ServiceResolver : () -> Any
{
    override fun invoke(): Any
    {
        val service = ServiceContainer.scope.registry.resolve(ToggleHolder::class.java)

        val serviceName = ToggleHolder::class.java.name
        service ?: throw DefinitionException("can not resolve class: $serviceName")

        return service
    }
}
