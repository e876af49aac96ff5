/*
 * Function object that resolves the Android Context from the service registry on every call and
 * throws DefinitionException if none is registered.
 */
package lan

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

class ContextResolver private constructor() : () -> Context {
    override fun invoke(): Context {
        return ServiceContainer.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }

    companion object {
        val instance = ContextResolver()
    }
}
