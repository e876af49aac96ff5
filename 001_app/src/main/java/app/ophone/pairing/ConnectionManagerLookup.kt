/*
 * Supplies the ConnectionCoordinatorProxy from ServiceContainer each time it is invoked, throwing
 * DefinitionException when none is registered. The companion holds one shared instance to pass
 * around as a function.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

class ConnectionManagerLookup : Function0<ConnectionCoordinatorProxy> {
    override fun invoke(): ConnectionCoordinatorProxy {
        return ServiceContainer.registry.holder.resolve(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }

    companion object {
        val instance: ConnectionManagerLookup = ConnectionManagerLookup()
    }
}
