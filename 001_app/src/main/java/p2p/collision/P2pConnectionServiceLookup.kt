/*
 * Function object that resolves the ConnectionCoordinatorProxy from the ServiceContainer's
 * registry on each call, throwing DefinitionException when none is registered.
 */
package p2p.collision

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

object P2pConnectionServiceLookup : () -> ConnectionCoordinatorProxy {
    override fun invoke(): ConnectionCoordinatorProxy {
        return ServiceContainer.instance.context.registry.resolve(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }
}
