/*
 * Returns the ToggleHolder from ServiceContainer's registry on every invocation, and throws
 * DefinitionException carrying the class name when the registry returns null.
 */
package app.observer

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import di.definition.DefinitionException

class PreferenceRepositoryProvider : () -> ToggleHolder {
    override fun invoke() = ServiceContainer.scope.registry.resolveInstanceService(ToggleHolder::class.java)
        ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
    companion object {
        val instance = PreferenceRepositoryProvider()
    }
}
