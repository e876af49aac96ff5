/*
 * Resolves the DiscoveryDialogController from the service registry on each invoke, or throws
 * DefinitionException; LanConnectProcessor uses it for the cellular dialog.
 */
package connection.processor

import app.discovery.DiscoveryDialogController
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object CellularFwProvider : () -> DiscoveryDialogController {
    override operator fun invoke(): DiscoveryDialogController {
        return ServiceContainer.context.registry.get(DiscoveryDialogController::class.java)
            ?: throw DefinitionException(
                "can not resolve class: " + DiscoveryDialogController::class.java.name,
            )
    }
}
