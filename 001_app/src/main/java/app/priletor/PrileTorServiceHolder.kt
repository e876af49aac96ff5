/*
 * Resolves the EventBusRegistry from the service container, throwing DefinitionException when it
 * is unregistered; PrileTorSwitch resolves it lazily.
 */
package app.priletor

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal val prileTorServiceLazy: () -> EventBusRegistry = {
    ServiceContainer.instance.context.registry.get(EventBusRegistry::class.java)
        ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
}
