/*
 * ComponentRegistry resolves this dispatcher seventh, between the UI and statistics entries. A
 * failed lookup here stops construction of its component list.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import jalrara.JalraRaRequestDispatcher
import kotlin.jvm.internal.Lambda

/**
 * Zero-argument function that looks up JalraRaRequestDispatcher by class in the container
 * registry.
 */
class JalraRaRequestDispatcherResolver() : Lambda<JalraRaRequestDispatcher>(0), Function0<JalraRaRequestDispatcher> {
  override fun invoke(): JalraRaRequestDispatcher  {
      var dispatcher = ServiceContainer.context.registry.resolve(JalraRaRequestDispatcher::class.java)
      // A null from the registry means there is no registration, and it becomes a
      // DefinitionException naming the class instead of a null result.
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${JalraRaRequestDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    val instance: JalraRaRequestDispatcherResolver = JalraRaRequestDispatcherResolver()
  }
}
