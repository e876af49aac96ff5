/*
 * Supplies the TransportProxy registered in the ServiceContainer registry as a Function0, throwing
 * DefinitionException with the class name when the registry returns null.
 */
package app.connection.server

import app.di3.ServiceContainer
import kotlin.Function0
import di.definition.DefinitionException
import transport.TransportProxy

/**
 * 从 DI 容器获取 TransportProxy
 */
object ConnectionServiceLocator : Function0<TransportProxy> {
    override fun invoke(): TransportProxy {
        return ServiceContainer.registry.resolve(TransportProxy::class.java)
            ?: throw DefinitionException("can not resolve class: ${TransportProxy::class.java.name}")
    }
}
