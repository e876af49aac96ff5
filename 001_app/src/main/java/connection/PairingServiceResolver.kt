/*
 * Supplies the PairedDeviceRepository from the service container. A missing registration throws
 * DefinitionException naming the class, so invoke never returns null even though the Function0
 * type is nullable.
 */
package connection

import app.di3.ServiceContainer
import kotlin.Function0
import di.definition.DefinitionException
import pair.persistence.PairedDeviceRepository

internal object PairingServiceResolver : Function0<PairedDeviceRepository?> {
    override fun invoke(): PairedDeviceRepository {
        return ServiceContainer.registry.definitions.resolve(PairedDeviceRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name)
    }

}
