/*
 * Resolves the EventBusRegistry from the ServiceContainer for the lazy leService in
 * BluetoothWatcherCallbacks. If nothing is registered, it throws DefinitionException naming the
 * class.
 */
package ancs2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.events.EventBusRegistry

object LeServiceResolver : () -> EventBusRegistry {
    override fun invoke(): EventBusRegistry {
        return ServiceContainer.container.definitions.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
}
