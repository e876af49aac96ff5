/*
 * Looks up SystemSettingsReader in the service container's registry on each invoke, throwing
 * DefinitionException with the class name when nothing resolves.
 */
package app.ble2

import app.di3.ServiceContainer
import peldato.config.SystemSettingsReader
import di.definition.DefinitionException

object ServiceResolver : () -> SystemSettingsReader {
  override fun invoke(): SystemSettingsReader =
      ServiceContainer.scope.registry.resolve(SystemSettingsReader::class.java)
          ?: throw DefinitionException(
              "can not resolve class: ".plus(SystemSettingsReader::class.java.name))
}
