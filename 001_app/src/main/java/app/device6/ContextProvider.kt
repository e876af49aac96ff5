/*
 * Supplies the Android Context from the shared service container on demand, and throws
 * DefinitionException when the registry has none; it is used for lazy initialisers.
 */
package app.device6

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal class ContextProvider : Function0<Context> {
    override fun invoke(): Context {
        return ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    companion object {
        val instance = ContextProvider()
    }
}
