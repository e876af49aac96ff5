/*
 * Supplies the PairedDeviceRepository from the service container as a non-null Function0. An
 * unregistered repository throws DefinitionException naming the class instead of returning null.
 */
package connection

import app.di3.ServiceContainer
import kotlin.Function0
import di.definition.DefinitionException
import pair.persistence.PairedDeviceRepository

internal object PairingServiceResolverAlt : Function0<PairedDeviceRepository> {
    override fun invoke(): PairedDeviceRepository {
        return ServiceContainer.registry.definitions.resolve(PairedDeviceRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name)
    }

}
