/*
 * Resolves the UiRequestDispatcher registered in the container and throws when it is absent.
 * ComponentRegistry reads it sixth, after the transport dispatcher.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.discovery.UiRequestDispatcher
import kotlin.jvm.internal.Lambda

class UiRequestDispatcherResolver() : Lambda<UiRequestDispatcher>(0), Function0<UiRequestDispatcher> {
  override fun invoke(): UiRequestDispatcher  {
      // Nothing is cached, so every invoke repeats this lookup.
      var dispatcher = ServiceContainer.context.registry.resolve(UiRequestDispatcher::class.java)
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${UiRequestDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    val instance: UiRequestDispatcherResolver = UiRequestDispatcherResolver()
  }
}
