/*
 * Every call looks KscRepository up in the container scope's definitions, throwing
 * DefinitionException with the class name if nothing resolves.
 */
package app.security

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.KscRepository

object ServiceLookupB : () -> KscRepository {
    override fun invoke(): KscRepository {
        return ServiceContainer.scope.definitions.resolve(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
    }
}
