/*
 * Resolves the DataBusRouterWrapper from the ServiceContainer registry whenever invoked and throws
 * DefinitionException with the class name when nothing is registered; LanConnectManager uses it as
 * a lazy initializer and adds itself as a route on its router during start().
 */
package lan2

import app.di3.ServiceContainer
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import di.definition.DefinitionException

object DbrServiceLocator : () -> DataBusRouterWrapper {
    override fun invoke(): DataBusRouterWrapper {
        val instance = ServiceContainer.getInstance()

        val resolved: com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper? =
            instance.container.registry.resolve(DataBusRouterWrapper::class.java)
        if (resolved != null) {
            return resolved
        } else {
            throw DefinitionException(
                "can not resolve class: " + DataBusRouterWrapper::class.java.name
            )
        }
    }

}
