/*
 * Resolves the discovery service from the shared service container's registry on every invocation,
 * throwing DefinitionException when it is absent; the companion holds one reusable resolver.
 */
package discovery2

import discovery.usecase.ServiceDiscovery2 as ServiceDiscovery
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal class DiscoveryServiceResolver : () -> ServiceDiscovery {
    override fun invoke(): ServiceDiscovery {
        val clazz = ServiceDiscovery::class.java
        return ServiceContainer.instance.context.registry.resolve(clazz) ?: throw DefinitionException("can not resolve class: ${clazz.name}")
    }

    companion object {
        val instance = DiscoveryServiceResolver()
    }
}
