/*
 * Supplies the DataBusRouterWrapper for CommonUtils.lazyInit in checkReachable, looking it up in
 * ServiceContainer and throwing DefinitionException when it is absent.
 */
package connection.processor

import app.di3.ServiceContainer
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import di.definition.DefinitionException

object DbrRepositoryProvider : Function0<Any?> {
    override fun invoke(): DataBusRouterWrapper =
        ServiceContainer.get(DataBusRouterWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(DataBusRouterWrapper::class.java.name))
}
