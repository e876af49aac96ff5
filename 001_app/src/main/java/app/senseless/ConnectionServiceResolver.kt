/*
 * Returns the ConnectionCoordinatorProxy registered in the service container, looked up anew on
 * every call; a missing registration throws DefinitionException naming the class instead of
 * returning null.
 */
package app.senseless

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

internal object ConnectionServiceResolver : Function0<ConnectionCoordinatorProxy> {
  override operator fun invoke(): ConnectionCoordinatorProxy =
    ServiceContainer.container.registry.getOrNull(ConnectionCoordinatorProxy::class.java)
      ?: throw DefinitionException(
        "can not resolve class: ${ConnectionCoordinatorProxy::class.java.name}",
      )
}
