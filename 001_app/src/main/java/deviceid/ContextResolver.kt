/*
 * Looks up the application Context in the shared service container each time it is invoked.
 */
package deviceid

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves the application Context from the service container.
 */
internal object ContextResolver : () -> Context {
    override fun invoke(): Context {
        // A missing registration fails at once with DefinitionException; null is never returned.
        return ServiceContainer.INSTANCE.registry.resolver.resolve(Context::class.java) ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
}
