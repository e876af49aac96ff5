/*
 * Finds the KscRepository in the service container's registry and throws DefinitionException when
 * none is registered; the shared instance serves as a lazy initializer.
 */
package app.falsecount

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.KscRepository

class RepositoryResolver : () -> KscRepository {

    override fun invoke(): KscRepository {
        return ServiceContainer.context.registry.find(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: ${KscRepository::class.java.name}")
    }

    companion object {
        val instance: RepositoryResolver = RepositoryResolver()
    }

}
