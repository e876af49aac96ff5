/*
 * On each invoke, looks up EventBusRegistry in the ServiceContainer registry and throws
 * DefinitionException naming the class if none is found; callers share the companion instance.
 */
package deferred

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal class EventBusResolverB : () -> Any {
    companion object {
        val instance = EventBusResolverB()
    }

    override fun invoke(): Any {
        return ServiceContainer.instance.context.registry.find(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
}
