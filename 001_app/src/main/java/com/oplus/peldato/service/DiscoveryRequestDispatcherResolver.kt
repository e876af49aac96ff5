/*
 * Resolves the DiscoveryRequestDispatcher by class from the container registry and turns a missing
 * entry into an exception. ComponentRegistry uses it as its second entry.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.DiscoveryRequestDispatcher
import kotlin.jvm.internal.Lambda

class DiscoveryRequestDispatcherResolver() : Lambda<DiscoveryRequestDispatcher>(0), Function0<DiscoveryRequestDispatcher> {
  override fun invoke(): DiscoveryRequestDispatcher  {
      var dispatcher = ServiceContainer.context.registry.resolve(DiscoveryRequestDispatcher::class.java)
      // Throwing here also means no later entry in ComponentRegistry's list gets resolved.
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${DiscoveryRequestDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    val instance: DiscoveryRequestDispatcherResolver = DiscoveryRequestDispatcherResolver()
  }
}
