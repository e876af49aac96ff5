package com.oplus.peldato.connection

import app.di3.ServiceContainer
import di.definition.DefinitionException
import transport.TransportProxy

/**
 * The transport that agents are registered with and that opens and closes their links, resolved
 * from the container on first use.
 */
object AgentManagerUtils {
    val agentManagerLazy: Lazy<TransportProxy> = lazy {
        ServiceContainer.registry.resolve(TransportProxy::class.java)
            ?: throw DefinitionException("can not resolve class: ${TransportProxy::class.java.name}")
    }
}
