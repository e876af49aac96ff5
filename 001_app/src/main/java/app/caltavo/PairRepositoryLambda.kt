/*
 * Looks up the paired-device repository in the service container's registry on each call, and
 * throws a definition error when it is not registered.
 */
package app.caltavo

import app.di3.ServiceContainer
import pair.persistence.PairedDeviceRepository
import di.definition.DefinitionException

object PairRepositoryLambda : () -> Any {
  override operator fun invoke(): Any {
    val instance =
      ServiceContainer.instance.context.registry.get(PairedDeviceRepository::class.java)
        ?: throw DefinitionException("can not resolve class: " + PairedDeviceRepository::class.java.name)
    return instance
  }
}
