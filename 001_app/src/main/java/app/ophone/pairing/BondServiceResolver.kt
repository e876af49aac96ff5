/*
 * Returns the ForwardingConnection held by the service container's scope each time it is invoked,
 * throwing DefinitionException if it is absent.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import app.peer.ForwardingConnection
import di.definition.DefinitionException

internal object BondServiceResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.registry.scope.getOrNull(ForwardingConnection::class.java)
            ?: throw DefinitionException("can not resolve class: ${ForwardingConnection::class.java.name}")
}
