package statistics

import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves AcBaseClient from the registry, throwing DefinitionException when absent.
 */
val ResolveEventService: () -> AcBaseClient = {
    ServiceContainer.scope.registry.resolve(AcBaseClient::class.java)
        ?: throw DefinitionException("can not resolve class: " + AcBaseClient::class.java.name)
}
