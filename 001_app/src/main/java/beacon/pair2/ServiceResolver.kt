/*
 * Supplies the DiscoveryQuery registered in the application's service container wherever a
 * zero-argument factory function is expected.
 */
package beacon.pair2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.DiscoveryQuery

internal object ServiceResolver : () -> DiscoveryQuery {
    override fun invoke(): DiscoveryQuery {
        // A missing registration throws DefinitionException naming the class instead of returning
        // null.
        return ServiceContainer.instance.scope.registry.resolve(DiscoveryQuery::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(DiscoveryQuery::class.java.name))
    }
}
