/*
 * Looks up the Context in ServiceContainer's registry each time it is invoked, for
 * MultiScreenReceiver's settings reads, and throws DefinitionException if the lookup yields null.
 */
package app.observer

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

class MultiScreenContextProvider() : () -> Context {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    companion object {
        val instance = MultiScreenContextProvider()
    }
}
