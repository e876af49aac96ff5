/*
 * Resolves the PairedDeviceRepository from the service registry and throws DefinitionException
 * when none is registered. It is typed Function0<PairedDeviceRepository>, so callers need no cast.
 */
package app.connection.server

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDeviceRepository

object ServiceAccessProvider : Function0<PairedDeviceRepository> {
    override fun invoke(): PairedDeviceRepository {
        return ServiceContainer.scope.registry.resolve(PairedDeviceRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name)
    }

}
