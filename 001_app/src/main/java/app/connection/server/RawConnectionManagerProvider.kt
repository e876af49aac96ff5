/*
 * Resolves the RawConnectionManagerProxy from the service registry and throws DefinitionException
 * when it is absent. RawConnectionPayloadHandler casts the lazyInit value because the declared
 * type is Function0<Any>.
 */
package app.connection.server

import app.di3.ServiceContainer
import connection.raw.RawConnectionManagerProxy as RawConnectionManagerImpl
import di.definition.DefinitionException

object RawConnectionManagerProvider : Function0<Any> {
    override fun invoke(): RawConnectionManagerImpl {
        return ServiceContainer.scope.registry.resolve(RawConnectionManagerImpl::class.java)
            ?: throw DefinitionException("can not resolve class: " + RawConnectionManagerImpl::class.java.name)
    }
}
