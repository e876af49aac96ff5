/*
 * Resolves the Android Context from the service container's registry, throwing DefinitionException
 * when none is registered.
 */
package app.nsd

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextProvider : () -> Context {
    override fun invoke(): Context =
        ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
