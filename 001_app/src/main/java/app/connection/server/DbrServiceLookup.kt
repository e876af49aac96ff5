/*
 * Resolves the registered DataBusRouterWrapper from the service container and throws
 * DefinitionException if it is absent. FetchDeviceStatusProcessor uses the companion instance as a
 * lazy initializer, so the lookup runs once per request.
 */
package app.connection.server

import app.di3.ServiceContainer
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import di.definition.DefinitionException

internal class DbrServiceLookup : () -> DataBusRouterWrapper {
    override fun invoke(): DataBusRouterWrapper {
        val resolver = ServiceContainer
        val instance = resolver.container.registry.find(DataBusRouterWrapper::class.java)
        if (instance == null) {
            throw DefinitionException("can not resolve class: ${DataBusRouterWrapper::class.java.name}")
        }
        return instance
    }

    companion object {
        val instance = DbrServiceLookup()
    }
}
