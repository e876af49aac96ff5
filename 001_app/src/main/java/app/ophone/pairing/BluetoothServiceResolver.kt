/*
 * Resolves the container's TransportProxy instance on each invocation, or throws
 * DefinitionException naming the class when the scope holds none.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import transport.TransportProxy

internal object BluetoothServiceResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.registry.scope.getOrNull(TransportProxy::class.java)
            ?: throw DefinitionException("can not resolve class: ${TransportProxy::class.java.name}")
}
