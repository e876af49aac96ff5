/*
 * Used wherever a () -> ForwardingPeerService is expected: it resolves the service from the
 * ServiceContainer registry and throws DefinitionException naming the class when nothing is
 * registered.
 */
package socket2

import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.peer.ForwardingPeerService

object SocketServiceResolver : () -> ForwardingPeerService {
    override fun invoke(): ForwardingPeerService {
        val service = ServiceContainer.instance.registry.resolve(ForwardingPeerService::class.java)
            ?: throw DefinitionException("can not resolve class: " + ForwardingPeerService::class.java.name)
        return service
    }
}
