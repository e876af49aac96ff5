/*
 * Resolves the Android Context from the global service container on each call, throwing
 * DefinitionException when none is registered; instance is one shared resolver.
 */
package ancs

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal class ContextResolver : () -> Any {

    override fun invoke(): Any {
        return ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    companion object {

        val instance = ContextResolver()
    }
}
