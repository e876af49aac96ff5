/*
 * Holds the StatisticsTracker used for uploads and resolves it from the service container registry
 * on first access of uploader.
 */
package app.statistics3

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

object StatisticsUploaderHolder {
    private object StatisticsUploaderResolver : () -> StatisticsTracker {
        override fun invoke(): StatisticsTracker =
            ServiceContainer.container.registry.find(StatisticsTracker::class.java)
                ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    /**
     * If resolution throws DefinitionException, the delegate stays uninitialized and the next
     * access retries.
     */
    val uploader by lazy(StatisticsUploaderResolver)
}
