/*
 * Gives callers the application Context. It is looked up in the dependency container on the first
 * call, and the lazy returns that same object on every later call.
 */
package app.device6

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

object AppContextHolder {

    private val appContextLazy = lazy(AppContextResolver)

    fun getAppContext(): Context = appContextLazy.value

    private object AppContextResolver : () -> Context {
        override fun invoke(): Context =
            ServiceContainer.scope.definitions.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
