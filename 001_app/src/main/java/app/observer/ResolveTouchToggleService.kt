/*
 * Looks up the TouchToggleState that TouchInteractionsObserver reads on each change, throwing
 * DefinitionException with the class name when none is registered.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import nfcsettings.TouchToggleState

/**
 * Service resolver for touch interactions state
 */
object ResolveTouchToggleService : Function0<TouchToggleState> {
    override fun invoke(): TouchToggleState =
        ServiceContainer.instance.graph.registry.resolve(TouchToggleState::class.java) as TouchToggleState?
            ?: throw DefinitionException("can not resolve class: " + TouchToggleState::class.java.name)
}
