/*
 * Looks up the FindMyRequestDispatcher in the container registry on each invoke. ComponentRegistry
 * resolves it last, so any earlier failure means this lookup never runs.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import findmy2.FindMyRequestDispatcher
import kotlin.jvm.internal.Lambda

class FindMyRequestDispatcherResolver() : Lambda<FindMyRequestDispatcher>(0), Function0<FindMyRequestDispatcher> {
  override fun invoke(): FindMyRequestDispatcher  {
      var dispatcher = ServiceContainer.context.registry.resolve(FindMyRequestDispatcher::class.java)
      // The message carries the fully qualified class name.
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${FindMyRequestDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    val instance: FindMyRequestDispatcherResolver = FindMyRequestDispatcherResolver()
  }
}
