/*
 * Supplies the Android Context from the service container's registry on every invocation, through
 * one shared instance created in the companion object.
 */
package fusion.discovery.cache

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal class ContextResolver private constructor() : () -> Context {

    companion object {
        val instance = ContextResolver()
    }

    override operator fun invoke(): Context {
        // When nothing is registered, this throws DefinitionException naming the class instead of
        // returning null.
        val resolved = ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        return resolved as Context
    }
}
