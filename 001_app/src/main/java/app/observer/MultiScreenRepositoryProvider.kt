/*
 * Resolves the registry's MultiScreenRepository, imported under that alias, whose delegate
 * provides MultiScreenReceiver's URI. Throws DefinitionException naming the class when nothing
 * resolves.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import settings.ConfigAccess as MultiScreenRepository

class MultiScreenRepositoryProvider : () -> MultiScreenRepository {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(MultiScreenRepository::class.java)
        ?: throw DefinitionException("can not resolve class: " + MultiScreenRepository::class.java.name)
    companion object {
        val instance = MultiScreenRepositoryProvider()
    }
}
