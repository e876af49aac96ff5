/*
 * Resolves the Android Context from the service registry for lazyInit callers, and throws
 * DefinitionException when none is registered.
 */
package app.connection.server

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextProvider : Function0<Any> {
    override fun invoke(): Context {
        return ServiceContainer.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

}
