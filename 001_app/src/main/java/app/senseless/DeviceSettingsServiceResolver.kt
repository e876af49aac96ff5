/*
 * Resolves RequestHolder from the service container on every invoke, throwing DefinitionException
 * with the class name when nothing is registered.
 */
package app.senseless

import app.di3.ServiceContainer
import di.definition.DefinitionException
import peldato.config.RequestHolder

internal object DeviceSettingsServiceResolver : Function0<RequestHolder> {
  override operator fun invoke(): RequestHolder =
    ServiceContainer.container.registry.getOrNull(RequestHolder::class.java)
      ?: throw DefinitionException("can not resolve class: ${RequestHolder::class.java.name}")
}
