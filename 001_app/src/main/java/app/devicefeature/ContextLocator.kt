/*
 * Returns the Context registered in ServiceContainer's registry, or throws DefinitionException
 * naming the class when none resolves.
 */
package app.devicefeature

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ContextLocator : () -> Context {
    override fun invoke(): Context = ServiceContainer.registry.resolve(
        Context::class.java
    ) ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
