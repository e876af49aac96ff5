/*
 * Used as a () -> ConnectionHandle function: it looks the handle up in the ServiceContainer
 * registry and throws DefinitionException naming the class if the lookup returns null.
 */
package socket2

import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.psm.ConnectionHandle

object StreamServiceResolver : () -> ConnectionHandle {
    override fun invoke(): ConnectionHandle {
        val connectionHandle = ServiceContainer.instance.registry.resolve(ConnectionHandle::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionHandle::class.java.name)
        return connectionHandle
    }
}
