/*
 * Resolves the Context from the service container as a lazy initializer, and throws
 * DefinitionException when none is registered.
 */
package app.blr

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal object ContextLookup : () -> Context {
    override fun invoke(): Context =
        ServiceContainer.instance.scope.registry.find(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
