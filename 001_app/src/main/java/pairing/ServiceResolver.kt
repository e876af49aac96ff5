/*
 * Resolves DiscoveryQuery from the service container registry on each call, and throws
 * DefinitionException naming the class when the registry returns null.
 */
package pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.DiscoveryQuery

private object ServiceResolver : () -> DiscoveryQuery {
    override fun invoke(): DiscoveryQuery {
        return ServiceContainer.context.registry.resolve(DiscoveryQuery::class.java)
            ?: throw DefinitionException("can not resolve class: " + DiscoveryQuery::class.java.name)
    }
}
