/*
 * Resolves the RawConnectionManager from the ServiceContainer registry on each call, serving as
 * the lazy initializer in RawConnectionRequestCoroutine; a missing registration throws
 * DefinitionException.
 */
package app.connection.server

import app.di3.ServiceContainer
import connection.raw.RawConnectionManager as TransportService
import di.definition.DefinitionException

object TransportServiceResolver : () -> Any? {
    override operator fun invoke(): Any {
        ServiceContainer.run {
            return container.registry.resolve(TransportService::class.java)
                ?: throw DefinitionException("can not resolve class: " + TransportService::class.java.name)
        }
    }
}
