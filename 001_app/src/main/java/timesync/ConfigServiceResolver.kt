/*
 * Looks up the ForwardingConnection registered in the shared service container on each call,
 * throwing DefinitionException naming the class when none resolves.
 */
package timesync

import app.peer.ForwardingConnection

import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ConfigServiceResolver : Function0<ForwardingConnection>{
    override fun invoke(): ForwardingConnection {
        return ServiceContainer.registry.resolver.resolve(ForwardingConnection::class.java)
            ?: throw DefinitionException(
                "can not resolve class: " + ForwardingConnection::class.java.getName()
            )
    }
}
