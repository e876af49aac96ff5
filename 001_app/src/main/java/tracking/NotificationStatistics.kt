package tracking

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

/**
 * The statistics tracker of the account-invalid notification events (shown, clicked). It is
 * resolved from the registry on first use and throws DefinitionException if none is registered.
 */
object NotificationStatistics {
    val tracker: Lazy<StatisticsTracker> = lazy {
        ServiceContainer.context.registry.get(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    val statisticsTracker: StatisticsTracker
        get() = tracker.value
}
