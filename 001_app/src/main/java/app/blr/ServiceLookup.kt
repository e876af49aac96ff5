/*
 * Callable object, usable wherever a () -> ConnectionHandle provider is expected.
 */
package app.blr

import app.di3.ServiceContainer
import app.psm.ConnectionHandle
import di.definition.DefinitionException

/** Resolves the [ConnectionHandle] implementation from the service container. */
internal object ServiceLookup : () -> ConnectionHandle {
    override fun invoke(): ConnectionHandle {
        // Queries ServiceContainer on every call; a null lookup throws DefinitionException naming
        // the missing class.
        return ServiceContainer.resolve<ConnectionHandle>()
            ?: throw DefinitionException("can not resolve class: ${ConnectionHandle::class.java.name}")
    }
}
