/*
 * Looks up ForwardingConnection in the ServiceContainer definitions on each invocation and throws
 * DefinitionException naming the class when none is registered.
 */
package beacon.pair

import app.di3.ServiceContainer
import app.peer.ForwardingConnection
import di.definition.DefinitionException

internal object ServiceResolver : () -> (ForwardingConnection) {
    override fun invoke(): ForwardingConnection {
        return ServiceContainer.INSTANCE.context.definitions.resolveOrNull(ForwardingConnection::class.java) as ForwardingConnection?
            ?: throw DefinitionException("can not resolve class: " + ForwardingConnection::class.java.name)
    }
}
