/*
 * Lambda that resolves the ConnectionCoordinator anew on every call. It throws DefinitionException
 * if the container returns null.
 */
package connection

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinator
import di.definition.DefinitionException

private val ConnectionServiceResolver = {
    ServiceContainer.registry.resolver.resolve(ConnectionCoordinator::class.java) ?: throw DefinitionException("can not resolve class: ${ConnectionCoordinator::class.java.name}")
}
