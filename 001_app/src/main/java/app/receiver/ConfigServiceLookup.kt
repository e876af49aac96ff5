/*
 * Resolves the AbilityRepository instance from the service container on each invocation and throws
 * DefinitionException when the container has none.
 */
package app.receiver

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.AbilityRepository

data object ConfigServiceLookup : Function0<AbilityRepository> {
    override fun invoke(): AbilityRepository =
        ServiceContainer.registry.instances.resolve(AbilityRepository::class.java)
            ?: throw DefinitionException("can not resolve class: ${AbilityRepository::class.java.getName()}")
}
