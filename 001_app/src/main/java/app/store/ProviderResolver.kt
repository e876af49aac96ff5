/*
 * Resolves the StatisticsTracker from ServiceContainer's registry on each invoke, throwing
 * DefinitionException when none is registered.
 */
package app.store

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

internal object ProviderResolver : () -> StatisticsTracker {
    override fun invoke(): StatisticsTracker {
        return ServiceContainer.registry.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }
}
