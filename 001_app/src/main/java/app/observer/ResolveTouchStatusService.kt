/*
 * Looks up the SettingHolder whose setting gives TouchInteractionsObserver its watched URI string,
 * throwing DefinitionException with the class name when none is registered.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import settings.SettingHolder

/**
 * Service resolver for touch interactions configuration
 */
object ResolveTouchStatusService : Function0<SettingHolder> {
    override fun invoke(): SettingHolder =
        ServiceContainer.instance.graph.registry.resolve(SettingHolder::class.java) as SettingHolder?
            ?: throw DefinitionException("can not resolve class: " + SettingHolder::class.java.name)
}
