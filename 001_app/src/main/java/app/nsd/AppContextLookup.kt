/*
 * Returns the Context from the service container's application module on each call, or throws
 * DefinitionException naming Context when the module returns null.
 */
package app.nsd

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object AppContextLookup : () -> Any {
    override fun invoke(): Any {
        val objectValue = ServiceContainer.serviceContainer.manager.applicationModule.get(Context::class.java)
        if (objectValue != null) {
            return objectValue
        }
        throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
