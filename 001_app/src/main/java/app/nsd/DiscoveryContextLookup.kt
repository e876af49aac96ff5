/*
 * Looks up the Context in the service container's application module each time it is invoked, and
 * throws DefinitionException naming the Context class when nothing comes back.
 */
package app.nsd

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

object DiscoveryContextLookup : () -> Any {
    override fun invoke(): Any {
        val objectValue = ServiceContainer.serviceContainer.manager.applicationModule.get(Context::class.java)
        if (objectValue != null) {
            return objectValue
        }
        throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
