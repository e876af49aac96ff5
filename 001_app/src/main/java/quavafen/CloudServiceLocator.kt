package quavafen

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

/**
 * Finds the statistics tracker that pairing results are reported through; throws
 * DefinitionException when none is registered.
 */
object CloudServiceLocator : () -> Any {
    override fun invoke(): Any =
        ServiceContainer.registry.container.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
}
