/*
 * Supplies the ConnectionCoordinator registered in ServiceContainer. If the registry's resolver
 * returns null, it throws DefinitionException instead of returning null.
 */
package connection.scp

import app.di3.ServiceContainer
import com.oplus.peldato.connection.ConnectionCoordinator
import di.definition.DefinitionException

internal object ConnectionResolver: () -> ConnectionCoordinator {

    override fun invoke(): ConnectionCoordinator {
        val definition = ServiceContainer.registry.resolver.resolve(ConnectionCoordinator::class.java)
        if(null != definition){ return definition }
        throw DefinitionException("can not resolve class: ${ConnectionCoordinator::class.java.name}")
    }
}
