/*
 * Resolves the Android Context from the service container's registry for lazyInit callers,
 * throwing DefinitionException when none is registered.
 */
package boot

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

class ContextResolver : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.instance.container.registry.get(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    companion object {
        val instance = ContextResolver()
    }
}
