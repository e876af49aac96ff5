/*
 * Lazy initializer that fetches the Context from the service container registry, or throws
 * DefinitionException if none is registered.
 */
package app.statistics3

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextResolver : () -> Context {
    override fun invoke(): Context =
        ServiceContainer.container.registry.find(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
