/*
 * Resolves Context through the service container registry; ResourceUpdateJob wraps it in lazy, and
 * a missing registration throws DefinitionException.
 */
package app.resource

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ContextProvider6 : () -> Context {
    override fun invoke(): Context = ServiceContainer.instance.core.registry.resolve(Context::class.java) ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
