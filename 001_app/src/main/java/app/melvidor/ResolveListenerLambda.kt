/*
 * Looks up the TransportProxy on each call and throws DefinitionException if it is unregistered.
 */
package app.melvidor

import app.di3.ServiceContainer
import di.definition.DefinitionException
import transport.TransportProxy

val resolveListenerLambda = {
    ServiceContainer.registry.definitions.get(TransportProxy::class.java)
        ?: throw DefinitionException("can not resolve class: ${TransportProxy::class.java.name}")
}
