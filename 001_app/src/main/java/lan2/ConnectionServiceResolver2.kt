/*
 * Callable object that looks up ConnectionCoordinatorProxy in the service container's registry on
 * every call and throws DefinitionException naming the class when none is registered.
 */
package lan2

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

/**
 * Resolves [ConnectionCoordinatorProxy] from the service container.
 */
object ConnectionServiceResolver2 : () -> ConnectionCoordinatorProxy {
    override fun invoke(): ConnectionCoordinatorProxy {
        return ServiceContainer.graph.registry.find(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }
}
