package connection.processor

import app.di3.ServiceContainer
import discovery.usecase.DiscoveryQuery
import di.definition.DefinitionException

/**
 * Resolves DiscoveryQuery from the service registry on each invoke, throwing DefinitionException
 * when none is registered.
 */
internal object KqServiceProvider : () -> DiscoveryQuery {
    override operator fun invoke(): DiscoveryQuery {
        return ServiceContainer.context.registry.get(DiscoveryQuery::class.java)
            ?: throw DefinitionException(
                "can not resolve class: " + DiscoveryQuery::class.java.name,
            )
    }
}
