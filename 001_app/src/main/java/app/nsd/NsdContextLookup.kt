package app.nsd

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves Context for the discovery lock factory. A missing binding throws DefinitionException
 * rather than returning null.
 */
object NsdContextLookup : () -> Any {
    override fun invoke(): Any {
        val objectValue = ServiceContainer.serviceContainer.manager.applicationModule.get(Context::class.java)
        if (objectValue != null) {
            return objectValue
        }
        throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
}
