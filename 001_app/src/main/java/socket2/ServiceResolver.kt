/*
 * Resolves ForwardingConnection from the service container's registry on every call and throws
 * DefinitionException when none is registered; instance is a shared resolver.
 */
package socket2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.peer.ForwardingConnection

class ServiceResolver() : () -> ForwardingConnection {

    companion object {
        val instance = ServiceResolver()
    }

    override fun invoke(): ForwardingConnection {
        return ServiceContainer.instance.scope.registry.resolve(ForwardingConnection::class.java)
            ?: throw DefinitionException("can not resolve class: " + ForwardingConnection::class.java.name)
    }
}
