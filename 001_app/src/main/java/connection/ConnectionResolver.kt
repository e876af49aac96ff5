/*
 * Supplies the ForwardingConnection registered in the service container. A missing registration
 * throws DefinitionException naming the class, so invoke never returns null even though Function0
 * is typed nullable.
 */
package connection

import app.di3.ServiceContainer
import kotlin.Function0
import app.peer.ForwardingConnection
import di.definition.DefinitionException

object ConnectionResolver : Function0<ForwardingConnection?> {
    override fun invoke(): ForwardingConnection =
        ServiceContainer.registry.definitions.resolve(ForwardingConnection::class.java)
            ?: throw DefinitionException("can not resolve class: " + ForwardingConnection::class.java.name)

}
