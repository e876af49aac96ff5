/*
 * Function object that returns the Context from the dependency container, or throws
 * DefinitionException when none is registered. The companion holds one shared instance.
 */
package app.device6

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal class ContextResolver : () -> Context {
    override fun invoke(): Context =
        ServiceContainer.scope.definitions.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)

    companion object {
        val instance = ContextResolver()
    }
}
