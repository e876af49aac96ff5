/*
 * Resolves FlagHolder from the service container on every invoke, throwing DefinitionException
 * with the class name when nothing is registered.
 */
package app.senseless

import app.di3.ServiceContainer
import app.flag.FlagHolder
import di.definition.DefinitionException

internal object PairingServiceResolver : Function0<FlagHolder> {
  override operator fun invoke(): FlagHolder =
    ServiceContainer.container.registry.getOrNull(FlagHolder::class.java)
      ?: throw DefinitionException("can not resolve class: ${FlagHolder::class.java.name}")
}
