/*
 * Resolves FlagHolder from the service container and throws DefinitionException when the resolver
 * returns null.
 */
package precondition

import app.di3.ServiceContainer
import app.flag.FlagHolder
import di.definition.DefinitionException

internal object QuServiceResolver : () -> Any {
    override fun invoke(): Any = ServiceContainer.resolver().resolve(FlagHolder::class.java)
        ?: throw DefinitionException("can not resolve class: ${FlagHolder::class.java.name}")
}
