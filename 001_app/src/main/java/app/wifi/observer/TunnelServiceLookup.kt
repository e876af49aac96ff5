package app.wifi.observer

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

/** Resolves the [EventBusRegistry] used by [TunnelController]. */
internal val TunnelServiceLookup: () -> EventBusRegistry = {
    ServiceContainer.instance.scope.registry.resolve(EventBusRegistry::class.java)
        ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
}
