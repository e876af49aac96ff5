/*
 * Resolves the KscRepository from ServiceContainer's locator on every call, throwing a
 * DefinitionException naming the class when resolution returns null.
 */
package pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.KscRepository

object SecondaryServiceLookup : () -> KscRepository {
    override fun invoke(): KscRepository {
        return ServiceContainer.registry.locator.resolve(KscRepository::class.java) ?: throw DefinitionException(
            "can not resolve class: ${KscRepository::class.java.name}",
        )
    }
}
