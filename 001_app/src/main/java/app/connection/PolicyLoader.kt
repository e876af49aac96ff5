/*
 * Resolves the discovery dialog controller from the service container on every call, throwing
 * DefinitionException when it is absent; it serves as a lazy initializer.
 */
package app.connection

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import di.definition.DefinitionException

internal object PolicyLoader : () -> DiscoveryDialogController {
    override fun invoke(): DiscoveryDialogController {
        return ServiceContainer.registry.resolve(DiscoveryDialogController::class.java)
            ?: throw DefinitionException("can not resolve class: ${DiscoveryDialogController::class.java.name}")
    }
}
