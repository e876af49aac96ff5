/*
 * Provides ForwardingConnection on demand by resolving it from ServiceContainer.instance's
 * container, and throws DefinitionException rather than returning null.
 */
package app.bluetooth.filters

import app.di3.ServiceContainer
import app.peer.ForwardingConnection
import di.definition.DefinitionException

class BleMonitorResolver : Function0<ForwardingConnection> {
    override fun invoke(): ForwardingConnection {
        val requireScope = ServiceContainer.instance
        val classResolver = requireScope.registry.container
        val resolve = classResolver.resolve(ForwardingConnection::class.java)
        // A missing registration surfaces here, with the class name in the message.
        if (resolve == null) throw DefinitionException("can not resolve class: " + ForwardingConnection::class.java.name)
        return resolve
    }
}
