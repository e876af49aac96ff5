/*
 * Resolves the ForwardingConnection from the service registry and throws DefinitionException
 * instead of returning null. Its Function0<Any> type means callers must cast the result.
 */
package app.connection.server

import app.di3.ServiceContainer
import app.peer.ForwardingConnection
import di.definition.DefinitionException

object ProtocolServiceProvider : Function0<Any> {
    override fun invoke(): ForwardingConnection {
        return ServiceContainer.scope.registry.resolve(ForwardingConnection::class.java)
            ?: throw DefinitionException("can not resolve class: " + ForwardingConnection::class.java.name)
    }

}
