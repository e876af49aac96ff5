/*
 * Resolves the DiscoveryDialogController from the shared service container and throws
 * DefinitionException when it is not registered; UiIpcBroadcastUtil wraps the shared instance in a
 * lazy value.
 */
package app.device6

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import di.definition.DefinitionException

internal class UiServiceResolver : () -> DiscoveryDialogController {
    override fun invoke(): DiscoveryDialogController = ServiceContainer.container.registry.resolve(DiscoveryDialogController::class.java)
        ?: throw DefinitionException("can not resolve class: " + DiscoveryDialogController::class.java.name)

    companion object {
        val instance = UiServiceResolver()
    }
}
