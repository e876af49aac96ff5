/*
 * Function object that returns the Android Context from the service container's resolver, throwing
 * DefinitionException when no Context is registered.
 */
package app.cloud2

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver: () -> Context {
    override fun invoke(): Context {
        val resolved = ServiceContainer.registry.resolver.resolve(Context::class.java)
        return resolved ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
