/*
 * Wraps a registry lookup of ServiceDiscovery2 as a () -> Any, usable as an initializer for
 * lazy().
 */
package discovery.usecase

import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves the [ServiceDiscovery2] instance from the service container.
 */
internal class QueryServiceDiscoveryProvider : () -> Any {

    companion object {
        val instance = QueryServiceDiscoveryProvider()
    }

    override fun invoke(): Any {
        // When the registry yields null this throws DefinitionException with the class name, so
        // the answer is never null.
        return ServiceContainer.registry.resolver.resolve(ServiceDiscovery2::class.java)
                ?: throw DefinitionException("can not resolve class: " + ServiceDiscovery2::class.java.name)
    }
}
