/*
 * Fetches the EventBusRegistry from the service container on each call; OplusFeatureConfigImpl
 * wraps it in lazy and reads it during construction.
 */
package app.devicefeature

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

/**
 * Resolves the [EventBusRegistry] from the service container.
 */
internal object ServiceLocator : () -> EventBusRegistry {
    override fun invoke(): EventBusRegistry {
        // A missing registration throws DefinitionException instead of yielding null.
        val resolved = ServiceContainer.container.definitions.getOrNull(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        return resolved as EventBusRegistry
    }
}
