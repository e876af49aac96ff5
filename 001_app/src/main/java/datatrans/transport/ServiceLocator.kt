/*
 * Gives lazy access to the root registry's EventBusRegistry, resolving it on first read and
 * throwing DefinitionException if none is registered.
 */
package datatrans.transport

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal class ServiceLocator {
  val eventRegistry: EventBusRegistry by lazy {
    ServiceContainer.root.registry.resolve(EventBusRegistry::class.java)
        ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
  }
}
