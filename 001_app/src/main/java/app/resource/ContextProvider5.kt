/*
 * Fetches the Android Context from the service container registry each time it is invoked,
 * throwing DefinitionException on a missing registration.
 */
package app.resource

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ContextProvider5 : () -> Context {
    override fun invoke(): Context = ServiceContainer.instance.core.registry.resolve(Context::class.java) ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}
