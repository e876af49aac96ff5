/*
 * Supplies the Android Context from the ServiceContainer registry, throwing DefinitionException
 * naming the class when no Context is registered.
 */
package settings2

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ContextResolver : () -> Context {
    override fun invoke(): Context {
        val resolved = ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        return resolved as Context
    }
}
