/*
 * Supplies the Android Context on each call by resolving it from the shared service container's
 * registry, throwing DefinitionException when none is registered.
 */
package discovery2

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal class ContextResolver : () -> Context {
    override fun invoke(): Context {
        val clazz = Context::class.java
        return ServiceContainer.instance.context.registry.resolve(clazz) ?: throw DefinitionException("can not resolve class: ${clazz.name}")
    }

    companion object {
        val instance = ContextResolver()
    }
}
