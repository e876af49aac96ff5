/*
 * Resolves StatisticsTracker from the service container as a lazy initializer; a null resolution
 * throws DefinitionException naming the class.
 */
package lan2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

internal object PeerServiceLazy : () -> StatisticsTracker {
    override fun invoke(): StatisticsTracker =
        ServiceContainer.registry.container.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: ${StatisticsTracker::class.java.name}")
}
