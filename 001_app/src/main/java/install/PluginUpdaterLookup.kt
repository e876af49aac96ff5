/*
 * Resolves ExtensionDiscovery from the service container's registry on each call, and throws
 * DefinitionException when none is registered.
 */
package install

import app.di3.ServiceContainer
import discovery.usecase.ExtensionDiscovery
import di.definition.DefinitionException

object PluginUpdaterLookup : () -> ExtensionDiscovery {
    override fun invoke(): ExtensionDiscovery =
        ServiceContainer.context.registry.resolve(ExtensionDiscovery::class.java)
            ?: throw DefinitionException("can not resolve class: " + ExtensionDiscovery::class.java.name)
}
