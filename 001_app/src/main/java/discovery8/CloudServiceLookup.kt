/*
 * Supplies the StatisticsTracker registered in ServiceContainer each time it is invoked as a
 * function.
 */
package discovery8

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

// 从服务容器中解析统计服务
object CloudServiceLookup : () -> StatisticsTracker {
  /**
   * The registry is queried on every call, and a missing registration throws DefinitionException.
   */
  override fun invoke(): StatisticsTracker =
    ServiceContainer.context.registry.getOrNull(StatisticsTracker::class.java)
      ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
}
