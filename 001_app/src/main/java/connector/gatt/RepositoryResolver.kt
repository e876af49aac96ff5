/*
 * Resolves the ExtensionDiscovery instance from the service container's registry on each call, and
 * throws DefinitionException when none is registered.
 */
package connector.gatt

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery

/**
 * 仓库解析器
 */
internal data object RepositoryResolver : () -> ExtensionDiscovery {
    override fun invoke(): ExtensionDiscovery {
        val instance = ServiceContainer.context.registry.find(ExtensionDiscovery::class.java)
            ?: throw DefinitionException("can not resolve class: " + ExtensionDiscovery::class.java.name)
        return instance as ExtensionDiscovery
    }
}
