/*
 * Supplies the KscRepository from ServiceContainer's registry as a lazy initializer, and throws
 * DefinitionException when the registry returns null.
 */
package app.ksc

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.KscRepository

internal object KeyServiceResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.context.registry.resolve(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
}
