/*
 * Resolves the discovery dialog controller from the service container, throwing a definition
 * exception if it is not registered.
 */
package discovery2

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import di.definition.DefinitionException

internal val ServiceProvider: () -> DiscoveryDialogController = {
    ServiceContainer.graph.registry.resolve(DiscoveryDialogController::class.java)
        ?: throw DefinitionException("can not resolve class: " + DiscoveryDialogController::class.java.name)
}
