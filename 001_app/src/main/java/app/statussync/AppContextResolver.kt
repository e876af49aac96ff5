/*
 * Looks up the Context instance held in the service container's scope and returns it, throwing
 * DefinitionException when the scope holds none.
 */
package app.statussync

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

/**
 * Resolves the [Context] from the service container.
 */
object AppContextResolver : () -> Context {

    override operator fun invoke(): Context {
        return (ServiceContainer.scope.instances.find(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
    }
}
