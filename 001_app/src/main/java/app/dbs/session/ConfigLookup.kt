/*
 * Resolves the ConfigDelegateWrapper from the service container's registry on each call, and
 * throws DefinitionException when none is registered. One shared instance serves as the lazy
 * initializer.
 */
package app.dbs.session

import peldato.config.ConfigDelegateWrapper
import di.definition.DefinitionException
import app.di3.ServiceContainer

class ConfigLookup : Function0<ConfigDelegateWrapper> {
  override fun invoke(): ConfigDelegateWrapper {
    val resolved = ServiceContainer.scope.registry.get(ConfigDelegateWrapper::class.java)
      ?: throw DefinitionException("can not resolve class: " + ConfigDelegateWrapper::class.java.name)
    return resolved as ConfigDelegateWrapper
  }

  companion object {
    val instance: ConfigLookup = ConfigLookup()
  }
}
