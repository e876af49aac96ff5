/*
 * Resolves the ForwardingPeerService from the application's service registry on each call, and
 * throws DefinitionException when none is registered.
 */
package databus

import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.peer.ForwardingPeerService

internal object AgentServiceLookup : Function0<Any> {
    override fun invoke(): ForwardingPeerService {
        return ServiceContainer.application.registry.getOrNull(ForwardingPeerService::class.java)
            ?: throw DefinitionException("can not resolve class: " + ForwardingPeerService::class.java.name)
    }
}
