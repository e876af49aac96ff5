/*
 * Resolves the ToggleHolder from the service container registry as a lazy initializer, throwing
 * DefinitionException when no instance is registered.
 */
package app.quickconnect

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import di.definition.DefinitionException

internal object QuickConnectSwitchProvider : () -> ToggleHolder {
    override fun invoke(): ToggleHolder =
        ServiceContainer.container.registry.find(ToggleHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
}
