/*
 * Resolves PairedDeviceRepository from the service container each time it is invoked; a missing
 * registration throws DefinitionException naming the class instead of returning null.
 */
package app.senseless

import app.di3.ServiceContainer
import di.definition.DefinitionException
import pair.persistence.PairedDeviceRepository

internal object SystemInfoServiceResolver : Function0<PairedDeviceRepository> {
  override operator fun invoke(): PairedDeviceRepository =
    ServiceContainer.container.registry.getOrNull(PairedDeviceRepository::class.java)
      ?: throw DefinitionException(
        "can not resolve class: ${PairedDeviceRepository::class.java.name}",
      )
}
