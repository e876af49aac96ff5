/*
 * On each invoke, looks up StatisticsTracker in the ServiceContainer registry and throws
 * DefinitionException naming the class if none is found; callers share the companion instance.
 */
package resolver

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

internal class ServiceResolver : () -> Any {
    companion object {
        val instance = ServiceResolver()
    }

    override fun invoke(): Any {
        return ServiceContainer.instance.context.registry.find(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }
}
