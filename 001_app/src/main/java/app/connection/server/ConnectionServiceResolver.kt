/*
 * Acts as a no-argument factory that looks up ConnectionCoordinatorProxy in the application
 * registry and throws DefinitionException when no definition resolves, so callers never receive
 * null.
 */
package app.connection.server

import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ConnectionServiceResolver : (() -> ConnectionCoordinatorProxy) {

    override fun invoke(): ConnectionCoordinatorProxy {
        return ServiceContainer.application.registry.resolve(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }
}
