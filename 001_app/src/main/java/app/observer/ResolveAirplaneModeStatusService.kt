/*
 * Looks up the EventHolder that AirplaneModeObserver reads the on/off state from, throwing
 * DefinitionException with the class name when none is registered.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import holders.EventHolder

/**
 * Service resolver for airplane mode status
 */
object ResolveAirplaneModeStatusService : Function0<EventHolder> {
    override fun invoke(): EventHolder =
        ServiceContainer.instance.graph.registry.resolve(EventHolder::class.java) as EventHolder?
            ?: throw DefinitionException("can not resolve class: " + EventHolder::class.java.name)
}
