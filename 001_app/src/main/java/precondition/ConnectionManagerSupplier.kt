/*
 * Resolves the ConnectionCoordinatorProxy from the service container's root scope and throws
 * DefinitionException instead of returning null. SenselessConditions passes it to
 * CommonUtils.lazyInit.
 */
package precondition

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

object ConnectionManagerSupplier : Function0<Any?> {
    override fun invoke(): Any? {
        return ServiceContainer.registry.rootScope.resolveOrNull(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + ConnectionCoordinatorProxy::class.java.name)
    }

}
