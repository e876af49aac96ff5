/*
 * Resolves the Android Context from the service container and throws DefinitionException when none
 * is registered.
 */
package share

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextResolver : () -> Context {
    override fun invoke(): Context =
        ServiceContainer.container.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
