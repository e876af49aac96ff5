/*
 * Looks up the StatisticsTracker in the shared service container's registry as a zero-argument
 * function, throwing DefinitionException when nothing resolves.
 */
package app.session

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

object ServiceResolverA : (() -> Any) {

    override fun invoke(): Any {
        return ServiceContainer.context.registry.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }
}
