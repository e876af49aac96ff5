/*
 * Acts as a no-argument factory for DataBusRouterWrapper from the application registry, throwing
 * DefinitionException when unresolved. GetOSVersionHandler passes it to lazy to reach the router.
 */
package app.connection.server

import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException

object DbrServiceResolver : (() -> DataBusRouterWrapper) {

    override fun invoke(): DataBusRouterWrapper {
        return ServiceContainer.application.registry.resolve(DataBusRouterWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DataBusRouterWrapper::class.java.name)
    }
}
