/*
 * Lambda resolving TransportProxy from the service container. It throws DefinitionException when
 * nothing is bound.
 */
package connection

import app.di3.ServiceContainer
import di.definition.DefinitionException
import transport.TransportProxy

private val TransportServiceResolver = {
    ServiceContainer.registry.resolver.resolve(TransportProxy::class.java) ?: throw DefinitionException("can not resolve class: ${TransportProxy::class.java.name}")
}
