/*
 * Each call looks up a DiscoveryDialogController in the service container's registry and throws
 * DefinitionException naming that class when nothing resolves; instance is one shared lookup
 * object.
 */
package discovery.output

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import di.definition.DefinitionException

class CoreServiceLookup : () -> DiscoveryDialogController {

    companion object {

        val instance: CoreServiceLookup = CoreServiceLookup()
    }

    override fun invoke(): DiscoveryDialogController {
        return ServiceContainer.container.registry.resolve(DiscoveryDialogController::class.java)
            ?: throw DefinitionException(
                "can not resolve class: ".plus(DiscoveryDialogController::class.java.name)
            )
    }
}
