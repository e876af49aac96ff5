/*
 * Wraps the container lookup of StatisticsTracker as a function object, so each invoke repeats the
 * lookup or throws DefinitionException.
 */
package app.talvono

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

// Resolves the StatisticsTracker from the service container.
class P2pAnalyticsLookup : () -> Any {
    override fun invoke(): Any = ServiceContainer.scope.registry.get(StatisticsTracker::class.java)
        ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
}
