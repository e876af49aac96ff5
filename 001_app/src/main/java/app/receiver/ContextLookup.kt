/*
 * Resolves the Context from the service registry each time it is invoked, throwing
 * DefinitionException when none is registered.
 */
package app.receiver

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ContextLookup {
    val instance: () -> Context = { 
        ServiceContainer.registry.classLookup.resolve(Context::class.java) 
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
