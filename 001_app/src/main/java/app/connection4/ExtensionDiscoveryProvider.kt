/*
 * Supplies the ExtensionDiscovery registered in ServiceContainer as a function object.
 */
package app.connection4

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.ExtensionDiscovery

/**
 * Provider function for [ExtensionDiscovery].
 */
object ExtensionDiscoveryProvider : () -> ExtensionDiscovery {

  override fun invoke(): ExtensionDiscovery {
    // Resolves from the registry on every call and keeps nothing; a missing registration throws
    // DefinitionException naming the class.
    return ServiceContainer.registry.resolveOrNull(ExtensionDiscovery::class.java)
      ?: throw DefinitionException("can not resolve class: " + ExtensionDiscovery::class.java.name)
  }
}
