/*
 * Supplies a lazy initializer for a Context: each call searches the service container's scope for
 * a Context instance and throws DefinitionException if none is found.
 */
package app.statussync

import android.content.Context
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ContextResolver : () -> Context {

    /**
     * Resolves the [Context] from the service container.
     */
    override operator fun invoke(): Context {
        return (ServiceContainer.scope.instances.find(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
    }
}
