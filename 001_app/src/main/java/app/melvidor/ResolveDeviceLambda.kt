/*
 * Looks up the ForwardingConnection on each call and throws DefinitionException when none is
 * registered.
 */
package app.melvidor

import app.di3.ServiceContainer
import app.peer.ForwardingConnection
import di.definition.DefinitionException

val resolveDeviceLambda = {
    ServiceContainer.registry.definitions.get(ForwardingConnection::class.java)
        ?: throw DefinitionException("can not resolve class: ${ForwardingConnection::class.java.name}")
}
