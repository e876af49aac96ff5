/*
 * Resolves the RawConnectionManagerProxy through the imported alias and throws DefinitionException
 * when nothing is registered. Callers must cast, since the type is Function0<Any>.
 */
package app.connection.server

import app.di3.ServiceContainer
import connection.raw.RawConnectionManagerProxy as RawConnectionManagerImpl
import di.definition.DefinitionException

object RawConnectionServiceProvider : Function0<Any> {
    override fun invoke(): RawConnectionManagerImpl {
        return ServiceContainer.scope.registry.resolve(RawConnectionManagerImpl::class.java)
            ?: throw DefinitionException("can not resolve class: " + RawConnectionManagerImpl::class.java.name)
    }

}
