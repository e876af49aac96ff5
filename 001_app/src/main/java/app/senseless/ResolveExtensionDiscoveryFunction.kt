/*
 * Returns the ExtensionDiscovery registered in the root service container, or throws
 * DefinitionException naming the class if the registry has none.
 */
package app.senseless

import di.definition.DefinitionException
import app.di3.ServiceContainer
import discovery.usecase.ExtensionDiscovery

object ResolveExtensionDiscoveryFunction : Function0<ExtensionDiscovery> {
    override operator fun invoke(): ExtensionDiscovery {
        return ServiceContainer.root.registry.find(ExtensionDiscovery::class.java)
            ?: throw DefinitionException("can not resolve class: ${ExtensionDiscovery::class.java.name}")
    }
}
