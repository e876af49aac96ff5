package scp2

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

/**
 * Looks the proxy up on every call and throws DefinitionException instead of returning null when
 * it is not registered.
 */
object ConnectionResolver : () -> ConnectionCoordinatorProxy {
  override fun invoke(): ConnectionCoordinatorProxy =
    ServiceContainer.instance.container.registry.resolve(ConnectionCoordinatorProxy::class.java)
      ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
}
