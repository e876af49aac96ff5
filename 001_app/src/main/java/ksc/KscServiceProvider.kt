/*
 * Resolves the KscRepository from the ServiceContainer scope for use as a lazy initializer,
 * throwing DefinitionException with the class name when nothing resolves.
 */
package ksc

import di.definition.DefinitionException
import app.di3.ServiceContainer
import pair.persistence.KscRepository

internal object KscServiceProvider : () -> KscRepository {
    override fun invoke(): KscRepository {
        return ServiceContainer.registry.scope.resolve(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
    }
}
