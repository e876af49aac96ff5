/*
 * Resolves the Android Context from the ServiceContainer registry on every call, turning a missing
 * registration into a DefinitionException.
 */
package app.falsecount

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal object ContextResolver : () -> Context {
    operator override fun invoke(): Context {
        return ServiceContainer.registry.resolver.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
}
