/*
 * Supplies the RawConnectionManagerProxy registered in the ServiceContainer registry as a
 * Function0, resolving it again on every call. It throws DefinitionException with the class name
 * when the registry returns null.
 */
package app.connection.server

import app.di3.ServiceContainer
import kotlin.Function0
import connection.raw.RawConnectionManagerProxy
import di.definition.DefinitionException

/**
 * 从 DI 容器获取 RawConnectionManagerProxy
 */
object TransportServiceLocator : Function0<RawConnectionManagerProxy> {
    override fun invoke(): RawConnectionManagerProxy {
        return ServiceContainer.registry.resolve(RawConnectionManagerProxy::class.java)
            ?: throw DefinitionException("can not resolve class: ${RawConnectionManagerProxy::class.java.name}")
    }
}
