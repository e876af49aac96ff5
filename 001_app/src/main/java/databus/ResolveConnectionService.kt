/*
 * A function object that looks up the connection coordinator in the service registry on each call
 * and throws DefinitionException if none is registered.
 */
package databus

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

object ResolveConnectionService : () -> ConnectionCoordinatorProxy {
    override fun invoke(): ConnectionCoordinatorProxy {
        return ServiceContainer.registry.scope.get(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }
}
