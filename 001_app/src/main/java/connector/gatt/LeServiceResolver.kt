/*
 * Resolves the EventBusRegistry from the service container on each call, throwing
 * DefinitionException when nothing resolves.
 */
package connector.gatt

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal object LeServiceResolver : () -> EventBusRegistry {
	override fun invoke(): EventBusRegistry {
		return (ServiceContainer.container.registry.resolve(EventBusRegistry::class.java)
			?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")) as EventBusRegistry
	}
}
