/*
 * Resolves the EventBusRegistry from the shared service container on each call, and throws
 * DefinitionException when the resolver returns null.
 */
package app.wifip2p

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

object NfcServiceLookup : () -> EventBusRegistry {
    override fun invoke(): EventBusRegistry {
        return ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java) ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
    }
}
