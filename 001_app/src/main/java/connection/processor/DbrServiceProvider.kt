package connection.processor

import app.di3.ServiceContainer
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import di.definition.DefinitionException

/**
 * Resolves the DataBusRouterWrapper from the service registry on each invoke, or throws
 * DefinitionException; isNewPc uses its countRoutes.
 */
internal object DbrServiceProvider : () -> DataBusRouterWrapper {
    override operator fun invoke(): DataBusRouterWrapper {
        return ServiceContainer.context.registry.get(DataBusRouterWrapper::class.java)
            ?: throw DefinitionException(
                "can not resolve class: " + DataBusRouterWrapper::class.java.name,
            )
    }
}
