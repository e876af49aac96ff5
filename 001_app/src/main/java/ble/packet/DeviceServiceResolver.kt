/*
 * Resolves PairedDeviceHolder from the service container on each call, throwing
 * DefinitionException when none is registered; as a function object it can be passed as a
 * provider.
 */
package ble.packet

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDeviceHolder

object DeviceServiceResolver : () -> Any? {
    override fun invoke(): Any? {
        return ServiceContainer.container.registry.resolve(PairedDeviceHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDeviceHolder::class.java.name)
    }
}
