package statistics

import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * Resolves StatisticsTracker from the registry, throwing DefinitionException when absent.
 */
val ResolveEventService: () -> StatisticsTracker = {
    ServiceContainer.scope.registry.resolve(StatisticsTracker::class.java)
        ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
}
