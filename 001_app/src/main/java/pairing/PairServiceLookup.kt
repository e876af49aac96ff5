/*
 * Resolves the PairedDeviceRepository from ServiceContainer's locator on every call, throwing a
 * DefinitionException naming the class when resolution returns null.
 */
package pairing

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDeviceRepository

object PairServiceLookup : () -> PairedDeviceRepository {
    override fun invoke(): PairedDeviceRepository {
        return ServiceContainer.registry.locator.resolve(PairedDeviceRepository::class.java) ?: throw DefinitionException(
            "can not resolve class: ${PairedDeviceRepository::class.java.name}",
        )
    }
}
