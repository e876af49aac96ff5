/*
 * Resolves the TransportProxy registered in the shared ServiceContainer on every invocation,
 * throwing DefinitionException with the class name when none is registered; LanConnectManager
 * calls it through lazy() to look up agents.
 */
package lan2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import transport.TransportProxy

internal object AccessoryServiceLocator : () -> TransportProxy {
    override fun invoke(): TransportProxy {
        val instance = ServiceContainer.getInstance()
        val resolved: TransportProxy? = instance.container.registry.resolve(TransportProxy::class.java)

        if (resolved != null) {
            return resolved
        } else {
            throw DefinitionException(
                "can not resolve class: " + TransportProxy::class.java.name
            )
        }
    }

}
