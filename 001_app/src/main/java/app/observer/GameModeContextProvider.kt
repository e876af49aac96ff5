/*
 * Returns the Context registered in ServiceContainer's registry, which GameModeReceiver uses for
 * its content resolver, and throws DefinitionException if none resolves.
 */
package app.observer

import android.content.Context
import app.di3.ServiceContainer
import di.definition.DefinitionException

class GameModeContextProvider : () -> Context {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    companion object {
        val instance = GameModeContextProvider()
    }
}
