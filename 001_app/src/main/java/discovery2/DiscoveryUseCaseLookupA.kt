/*
 * Resolves the ServiceUseCaseHolder from the service container on each invoke, throwing a
 * DefinitionException naming the class when none is registered; unbindAncs and resolveService use
 * it.
 */
package discovery2

import app.di3.ServiceContainer as ServiceLocator
import di.definition.DefinitionException as ResolveException
import usecase.ServiceUseCaseHolder

object DiscoveryUseCaseLookupA : () -> Any {
    /**
     * Invokes the function.
     */
    override fun invoke(): Any {
        return ServiceLocator.container.registry.find(ServiceUseCaseHolder::class.java)
                ?: throw ResolveException("can not resolve class: ".plus(ServiceUseCaseHolder::class.java.name))
    }
}
