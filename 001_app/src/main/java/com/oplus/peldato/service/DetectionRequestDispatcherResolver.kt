/*
 * Looks up the registered DetectionRequestDispatcher each time invoke runs and never caches the
 * result. ComponentRegistry calls it twelfth, during its own construction.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.detection.DetectionRequestDispatcher
import kotlin.jvm.internal.Lambda

class DetectionRequestDispatcherResolver() : Lambda<DetectionRequestDispatcher>(0), Function0<DetectionRequestDispatcher> {
  override fun invoke(): DetectionRequestDispatcher  {
      var dispatcher = ServiceContainer.context.registry.resolve(DetectionRequestDispatcher::class.java)
      // A failed lookup throws DefinitionException with the class's full name, which stops
      // ComponentRegistry from building its list.
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${DetectionRequestDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    val instance: DetectionRequestDispatcherResolver = DetectionRequestDispatcherResolver()
  }
}
