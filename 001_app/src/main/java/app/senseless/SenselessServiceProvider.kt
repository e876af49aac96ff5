/*
 * Resolves the ConnectionHandle from the service container's resolver on each invocation, and
 * throws DefinitionException rather than returning null.
 */
package app.senseless

import app.di3.ServiceContainer
import app.psm.ConnectionHandle
import di.definition.DefinitionException

object SenselessServiceProvider : Function0<Any?> {
    override fun invoke(): Any? {
        return ServiceContainer.registry.resolver.resolve(ConnectionHandle::class.java)
            ?: throw DefinitionException("can not resolve class: ${ConnectionHandle::class.java.name}")
    }
}
