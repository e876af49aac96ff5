/*
 * Callable object that fetches DiscoveryDialogController from the service container's registry on
 * each invocation, throwing DefinitionException with the class name if the lookup finds nothing.
 */
package lan2

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import di.definition.DefinitionException

/**
 * Resolves [DiscoveryDialogController] from the service container.
 */
object DiscoveryDialogControllerResolver : () -> DiscoveryDialogController {
    override fun invoke(): DiscoveryDialogController {
        return ServiceContainer.graph.registry.find(DiscoveryDialogController::class.java)
            ?: throw DefinitionException("can not resolve class: " + DiscoveryDialogController::class.java.name)
    }
}
