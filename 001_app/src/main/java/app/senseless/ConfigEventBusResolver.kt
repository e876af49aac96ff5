/*
 * Looks up the EventBusRegistry in the service container on every call and throws
 * DefinitionException naming the class when none is registered.
 */
package app.senseless

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal object ConfigEventBusResolver : Function0<EventBusRegistry> {
  override operator fun invoke(): EventBusRegistry =
    ServiceContainer.container.registry.getOrNull(EventBusRegistry::class.java)
      ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
}
