/*
 * When invoked, it looks up the DiscoveryDialogController in the ServiceContainer registry and
 * throws DefinitionException naming the class if it is missing.
 */
package discovery.output

import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import di.definition.DefinitionException

internal object OutputServiceResolver : () -> Any {
    override fun invoke(): Any {
        val type = DiscoveryDialogController::class.java
        return ServiceContainer.context.registry.find(type)
            ?: throw DefinitionException("can not resolve class: ".plus(type.name))
    }
}
