/*
 * Holds defaultIndex and lazily resolves the EventBusRegistry from the service container on first
 * access, throwing DefinitionException when it is not registered.
 */
package service

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

object ServiceHolder {
    const val defaultIndex = 0

    private val eventBusRegistry: Lazy<EventBusRegistry> = lazy {
        ServiceContainer.instance.scope.registry.find(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
}
