/*
 * Fetches the DiscoveryDialogController from ServiceContainer on every call, throwing
 * DefinitionException instead of returning null when none is registered.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import di.definition.DefinitionException

internal object ConnectDialogResolver : () -> DiscoveryDialogController {

    override fun invoke(): DiscoveryDialogController = ServiceContainer
        .resolver
        .resolve(DiscoveryDialogController::class.java)
        ?: throw DefinitionException("can not resolve class: ${DiscoveryDialogController::class.java.name}")

}
