/*
 * Resolves the StatisticsTracker from the ServiceContainer registry for AncsEventReporter; throws
 * DefinitionException when none is registered.
 */
package app.ancs2

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

object AncsServiceProvider : () -> Any {
    override operator fun invoke(): Any =
        ServiceContainer.instance.context.registry.find(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(StatisticsTracker::class.java.name))
}
