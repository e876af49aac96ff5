/*
 * Performs the same FlagHolder lookup through ServiceContainer's registry, throwing
 * DefinitionException whenever the resolver yields null.
 */
package statistics

import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.flag.FlagHolder

object RegistryResolver : Function0<FlagHolder> {
    override fun invoke(): FlagHolder =
        ServiceContainer.registry.resolver.resolve(FlagHolder::class.java) ?: throw DefinitionException(
            "can not resolve class: ${FlagHolder::class.java.name}"
        )
}
