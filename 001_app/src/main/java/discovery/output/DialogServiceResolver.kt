/*
 * Looks up the DiscoveryDialogController in ServiceContainer's registry on every invoke, with no
 * caching of its own, and throws DefinitionException when nothing is registered for that class.
 */
package discovery.output

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import di.definition.DefinitionException

internal object DialogServiceResolver : Function0<DiscoveryDialogController> {
    override fun invoke(): DiscoveryDialogController {
        return ServiceContainer.registry.instances.get(DiscoveryDialogController::class.java)
            ?: throw DefinitionException("can not resolve class: " + DiscoveryDialogController::class.java.name)
    }
}
