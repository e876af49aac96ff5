/*
 * Resolves TransportProxy from the service registry on each call and throws DefinitionException
 * naming the class when none is registered.
 */
package lan2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import transport.TransportProxy

object DeviceStateResolver : () -> TransportProxy {

    override fun invoke(): TransportProxy {
        return ServiceContainer.registry.resolve(TransportProxy::class.java)
            ?: throw DefinitionException("can not resolve class: " + TransportProxy::class.java.name)
    }

}
