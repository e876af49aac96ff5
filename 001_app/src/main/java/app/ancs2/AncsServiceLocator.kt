/*
 * When invoked, looks up the StatisticsTracker in the ServiceContainer registry, or throws
 * DefinitionException naming that class.
 */
package app.ancs2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

object AncsServiceLocator : () -> Any {
    override operator fun invoke(): Any =
        ServiceContainer.instance.context.registry.find(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(StatisticsTracker::class.java.name))
}
