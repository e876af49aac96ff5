/*
 * Lazily resolves EventBusRegistry from the root registry, throwing DefinitionException when it is
 * not registered.
 */
package lan2

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

val eventBus by lazy {
    ServiceContainer.root.registry.getOrNull(EventBusRegistry::class.java)
        ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
}
