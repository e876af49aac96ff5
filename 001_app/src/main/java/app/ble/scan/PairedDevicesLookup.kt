package app.ble.scan

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDevices

/** Resolves the paired devices store; throws DefinitionException when none is registered. */
internal object PairedDevicesLookup : () -> PairedDevices {
    override fun invoke(): PairedDevices =
        ServiceContainer.context.registry.resolve(PairedDevices::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDevices::class.java.name)
}
