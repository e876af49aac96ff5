/*
 * Resolves the ConnectionCoordinatorProxy from the ServiceContainer registry on each invocation,
 * and throws a DefinitionException naming the class when none is registered.
 */
package app.connection.server

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

object ConnectionManagerResolver : () -> Any? {
    override operator fun invoke(): Any {
        ServiceContainer.run {
            return container.registry.resolve(ConnectionCoordinatorProxy::class.java)
                ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
        }
    }
}
