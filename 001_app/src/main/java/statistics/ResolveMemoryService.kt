package statistics

import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves StatisticsTracker from the registry, throwing DefinitionException when absent.
 */
val ResolveMemoryService: () -> StatisticsTracker = {
    ServiceContainer.scope.registry.resolve(StatisticsTracker::class.java)
        ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
}
