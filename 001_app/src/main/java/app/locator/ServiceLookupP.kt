/*
 * Supplies ToggleHolder by resolving it from the global ServiceContainer registry on every invoke,
 * throwing DefinitionException when none resolves; one instance lives in the companion.
 */
package app.locator

import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import di.definition.DefinitionException

class ServiceLookupP : Function0<ToggleHolder> {
    override fun invoke(): ToggleHolder =
        ServiceContainer.registry.definitions.resolve(ToggleHolder::class.java)
            ?: throw DefinitionException("can not resolve class: " + ToggleHolder::class.java.name)
    companion object {
        val instance: ServiceLookupP = ServiceLookupP()
    }
}
