/*
 * Looks up the EventBusRegistry in the service container and throws DefinitionException if it is
 * absent. NetworkController wraps it in lazy, so it runs on first use.
 */
package app.wifi.observer

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal val NetworkServiceLookup: () -> EventBusRegistry = {
    ServiceContainer.instance.scope.registry.resolve(EventBusRegistry::class.java)
        ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
}
