/*
 * Looks up the registered BeaconRequestDispatcher on each invoke. ComponentRegistry resolves it
 * eleventh of thirteen entries, so this lookup runs only if the ten before it succeeded.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import beacon2.BeaconRequestDispatcher
import kotlin.jvm.internal.Lambda

class BeaconRequestDispatcherResolver() : Lambda<BeaconRequestDispatcher>(0), Function0<BeaconRequestDispatcher> {
  override fun invoke(): BeaconRequestDispatcher  {
      var dispatcher = ServiceContainer.context.registry.resolve(BeaconRequestDispatcher::class.java)
      // Turns a missing registration into an exception, so callers never receive null.
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${BeaconRequestDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    val instance: BeaconRequestDispatcherResolver = BeaconRequestDispatcherResolver()
  }
}
