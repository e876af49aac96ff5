package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import discovery.usecase.DiscoveryRequestDispatcher
import kotlin.jvm.internal.Lambda

/**
 * Zero-argument function that looks up DiscoveryRequestDispatcher by class in the container
 * registry.
 */
class ServiceResolverF() : Lambda<DiscoveryRequestDispatcher>(0), Function0<DiscoveryRequestDispatcher> {
  override fun invoke(): DiscoveryRequestDispatcher  {
      var r = ServiceContainer.context.registry.resolve(DiscoveryRequestDispatcher::class.java)
      // A missing binding throws DefinitionException rather than returning null.
      if (r == null) throw DefinitionException("can not resolve class: ${DiscoveryRequestDispatcher::class.java.name}")
      return r
  }
  companion object {
    val instance: ServiceResolverF = ServiceResolverF()
  }
}
