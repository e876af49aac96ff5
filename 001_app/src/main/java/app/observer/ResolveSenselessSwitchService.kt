/*
 * Looks up the FlagHolder that SenselessSwitchObserver reads the switch state from, throwing
 * DefinitionException with the class name when none is registered.
 */
package app.observer

import app.di3.ServiceContainer
import app.flag.FlagHolder
import di.definition.DefinitionException

/**
 * Service resolver for senseless switch state
 */
object ResolveSenselessSwitchService : Function0<FlagHolder> {
    override fun invoke(): FlagHolder =
        ServiceContainer.instance.graph.registry.resolve(FlagHolder::class.java) as FlagHolder?
            ?: throw DefinitionException("can not resolve class: " + FlagHolder::class.java.name)
}
