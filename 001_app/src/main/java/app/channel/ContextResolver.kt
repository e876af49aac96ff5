/*
 * Supplies the Android Context from the service container's resolver and throws
 * DefinitionException when no Context is registered.
 */
package app.channel

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextResolver : Function0<Any> {
    override fun invoke(): Any {
        return ServiceContainer.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
