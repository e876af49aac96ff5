package app.connection.server

import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Throws DefinitionException naming the class when DiscoveryQuery has no binding in the container.
 */
val PairingServiceLookup: () -> Any = {
    (ServiceContainer.registry.resolver).resolve(discovery.usecase.DiscoveryQuery::class.java)
        ?: throw DefinitionException("can not resolve class: ${discovery.usecase.DiscoveryQuery::class.java.name}")
}
