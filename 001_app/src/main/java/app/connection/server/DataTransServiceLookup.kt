/*
 * Resolves the DataBusRouterWrapper from the service container on each invocation, and throws
 * DefinitionException when the container returns null.
 */
package app.connection.server

import app.di3.ServiceContainer
import di.definition.DefinitionException

val DataTransServiceLookup: () -> Any = {
    (ServiceContainer.registry.resolver).resolve(com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper::class.java)
        ?: throw DefinitionException("can not resolve class: ${com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper::class.java.name}")
}
