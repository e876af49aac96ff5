/*
 * Supplies the registered StatisticsTracker lazily: the first read of serviceLazy runs
 * ServiceResolver once, which asks the container's resolver and throws DefinitionException when
 * nothing is registered.
 */
package app.inject3

import di.definition.DefinitionException
import statistics.StatisticsTracker

object ServiceHolder {
    val serviceLazy = lazy(ServiceResolver.instance)

    private class ServiceResolver : () -> Any {
        override fun invoke(): Any {
            val imp =
                app.di3.ServiceContainer.registry.resolver.resolve(StatisticsTracker::class.java)
            return if (imp == null) {
                throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
            } else {
                imp
            }
        }

        companion object {
            val instance = ServiceResolver()
        }
    }
}
