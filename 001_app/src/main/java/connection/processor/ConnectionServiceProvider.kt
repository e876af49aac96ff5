/*
 * Resolves ConnectionCoordinatorProxy from ServiceContainer when invoked, and throws
 * DefinitionException naming the class if the container returns null.
 */
package connection.processor

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinatorProxy
import di.definition.DefinitionException

object ConnectionServiceProvider : Function0<Any?> {
    override fun invoke(): ConnectionCoordinatorProxy =
        ServiceContainer.get(ConnectionCoordinatorProxy::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(ConnectionCoordinatorProxy::class.java.name))
}
