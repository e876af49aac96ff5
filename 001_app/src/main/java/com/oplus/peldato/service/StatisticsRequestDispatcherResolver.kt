/*
 * Fetches the StatisticsRequestDispatcher from the container registry each time invoke runs.
 * ComponentRegistry resolves it eighth, after the JalraRa entry.
 */
package com.oplus.peldato.service

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsRequestDispatcher
import kotlin.jvm.internal.Lambda

class StatisticsRequestDispatcherResolver() : Lambda<StatisticsRequestDispatcher>(0), Function0<StatisticsRequestDispatcher> {
  override fun invoke(): StatisticsRequestDispatcher  {
      var dispatcher = ServiceContainer.context.registry.resolve(StatisticsRequestDispatcher::class.java)
      // An unregistered class raises a DefinitionException naming it, and that exception
      // propagates out of ComponentRegistry's constructor.
      if (dispatcher == null) throw DefinitionException("can not resolve class: ${StatisticsRequestDispatcher::class.java.name}")
      return dispatcher
  }
  companion object {
    val instance: StatisticsRequestDispatcherResolver = StatisticsRequestDispatcherResolver()
  }
}
