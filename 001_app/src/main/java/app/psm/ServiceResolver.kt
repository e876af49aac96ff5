/*
 * Resolves ConnectionHandle from the global ServiceContainer and throws DefinitionException when
 * resolution returns null; because it is a Function0, ConnectionHandle.create can pass it to lazy.
 */
package app.psm

import app.di3.ServiceContainer
import di.definition.DefinitionException

object ServiceResolver : Function0<ConnectionHandle> {
    override fun invoke(): ConnectionHandle =
        ServiceContainer.container.instances.resolve(ConnectionHandle::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionHandle::class.java.name)
}
