/*
 * Resolves the DeviceDiscovery2 service from the shared container; used as a function object, it
 * throws DefinitionException when nothing is registered.
 */
package app.bluetooth.beacon

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.DeviceDiscovery2

object ServiceResolver : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.container.registry.resolveService(DeviceDiscovery2::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceDiscovery2::class.java.name}")
    }
}
