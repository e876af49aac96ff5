/*
 * Resolves StateRepository from ServiceContainer's registry on each call, and raises
 * DefinitionException with the class name when the registry returns null.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import settings.ConfigHolder as StateRepository

class StateRepositoryProvider : () -> StateRepository {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(StateRepository::class.java)
        ?: throw DefinitionException("can not resolve class: " + StateRepository::class.java.name)
    companion object {
        val instance = StateRepositoryProvider()
    }
}
