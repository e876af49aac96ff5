/*
 * Looks up the EventBusRegistry from the service container on each call and throws
 * DefinitionException when none is registered.
 */
package app.service

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

object ServiceResolver : () -> Any {

	override fun invoke(): Any {
		return ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java)
			?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
	}
}
