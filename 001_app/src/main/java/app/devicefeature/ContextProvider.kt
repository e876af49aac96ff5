/*
 * Resolves the Context from ServiceContainer's registry on each call, throwing DefinitionException
 * with the class name if it is absent.
 */
package app.devicefeature

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextProvider : () -> Context {
    override fun invoke(): Context = ServiceContainer.registry.resolve(
        Context::class.java
    ) ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
