/*
 * Resolves SystemSettingsReader from the service container each time it is invoked; a missing
 * registration throws DefinitionException naming the class instead of returning null.
 */
package app.senseless

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.SystemSettingsReader

internal object SystemUserStoreResolver : Function0<SystemSettingsReader> {
  override operator fun invoke(): SystemSettingsReader =
    ServiceContainer.container.registry.getOrNull(SystemSettingsReader::class.java)
      ?: throw DefinitionException(
        "can not resolve class: ${SystemSettingsReader::class.java.name}",
      )
}
