/*
 * Provides a shared function object that resolves the StatisticsTracker from the ServiceContainer
 * registry scope on each call.
 */
package lookup

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

class ServiceLookup private constructor() : () -> Any {
    companion object {
        val instance: ServiceLookup = ServiceLookup()
    }

    /**
     * Resolution happens on every invocation rather than once, and a missing registration raises
     * DefinitionException naming the class.
     */
    override fun invoke(): Any {
        return ServiceContainer.registry.scope.resolve(
            StatisticsTracker::class.java
        ) ?: throw DefinitionException(
            "can not resolve class: " + StatisticsTracker::class.java.name
        )
    }
}
