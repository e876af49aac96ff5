/*
 * Holds a Lazy that resolves EventBusRegistry from the service container on first value access,
 * throwing DefinitionException when unresolved.
 */
package app.services3

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

class EventBusHolder {
    val eventBus = lazy<EventBusRegistry> {
        ServiceContainer.instance.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
}
