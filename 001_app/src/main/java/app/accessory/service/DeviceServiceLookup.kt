/*
 * Fetches the PairedDeviceRepository from the shared container registry on each invocation. Throws
 * DefinitionException naming the class when none is registered.
 */
package app.accessory.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDeviceRepository

internal object DeviceServiceLookup : () -> Any {
    override fun invoke(): PairedDeviceRepository =
        ServiceContainer.container.registry.resolve(PairedDeviceRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name)
}
