/*
 * Fetches StatisticsTracker from the service container's resolver and serves as a lazy
 * initializer, throwing DefinitionException if none is registered.
 */
package app.statistics4

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

object StatisticsServiceResolver : Function0<Any> {
    override fun invoke(): Any {
        return ServiceContainer.registry.resolver.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }
}
