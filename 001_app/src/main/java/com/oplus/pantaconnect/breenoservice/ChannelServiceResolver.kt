/*
 * Resolves the ForwardingConnection registered in the service container, acting as a no-argument
 * factory. If nothing is registered, it throws a DefinitionException that names the class instead
 * of returning null.
 */
package com.oplus.pantaconnect.breenoservice

import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.peer.ForwardingConnection

object ChannelServiceResolver : Function0<Any> {

    override fun invoke(): Any {
        val result = ServiceContainer.instance.registry.resolver.resolve(ForwardingConnection::class.java)
        return result
                ?: throw DefinitionException("can not resolve class: " + ForwardingConnection::class.java.getName())
    }
}
