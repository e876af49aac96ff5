/*
 * Looks up the registered setting holder that AirplaneModeObserver reads its watched URI from.
 * Being a Function0 lets it be passed to lazy, and a missing registration throws
 * DefinitionException naming the class.
 */
package app.observer

import app.di3.ServiceContainer
import di.definition.DefinitionException
import settings.IntSettingWriter as AirplaneModeSettingHolder

/**
 * Service resolver for airplane mode configuration
 */
object ResolveAirplaneModeService : Function0<AirplaneModeSettingHolder> {
    override fun invoke(): AirplaneModeSettingHolder =
        ServiceContainer.instance.graph.registry.resolve(AirplaneModeSettingHolder::class.java) as AirplaneModeSettingHolder?
            ?: throw DefinitionException("can not resolve class: " + AirplaneModeSettingHolder::class.java.name)
}
