/*
 * Each invoke looks up StatisticsTracker in the registry anew; the result is typed Any, so callers
 * must cast, and DefinitionException is thrown when nothing is registered.
 */
package lan2

import di.definition.DefinitionException
import app.di3.ServiceContainer
import statistics.StatisticsTracker

// 从服务容器中解析 StatisticsTracker
object ConnectionResolver : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.context.registry.getOrNull(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
}
