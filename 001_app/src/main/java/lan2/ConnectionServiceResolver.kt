/*
 * Resolves ConnectionCoordinatorProxy from the service registry each time it is invoked, turning a
 * null result into a DefinitionException that names the class.
 */
package lan2

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

object ConnectionServiceResolver : () -> ConnectionCoordinatorProxy {
    override fun invoke(): ConnectionCoordinatorProxy {
        return ServiceContainer.registry.resolve(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }
}
