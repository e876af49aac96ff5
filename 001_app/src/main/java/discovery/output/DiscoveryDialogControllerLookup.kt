/*
 * Resolves the DiscoveryDialogController from the service registry on each invocation. When no
 * controller is registered it throws DefinitionException rather than returning null, which makes
 * it fit to pass to lazyInit.
 */
package discovery.output

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import di.definition.DefinitionException

internal object DiscoveryDialogControllerLookup: Function0<Any> {
    override fun invoke(): Any {
        return ServiceContainer.context.registry.resolve(DiscoveryDialogController::class.java)
            ?: throw DefinitionException("can not resolve class: " + DiscoveryDialogController::class.java.name)
    }
}
