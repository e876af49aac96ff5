/*
 * Fetches FlagHolder from the root service registry each time it is invoked, and throws
 * DefinitionException if it is not registered.
 */
package connection.scp

import app.di3.ServiceContainer
import app.flag.FlagHolder
import di.definition.DefinitionException

internal object ResolveEventBus : () -> FlagHolder {
    override fun invoke(): FlagHolder =
        ServiceContainer.root.registry.resolve(FlagHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + FlagHolder::class.java.name)
}
