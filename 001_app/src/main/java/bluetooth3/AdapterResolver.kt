/*
 * Resolves the EventBusRegistry from the service container for lazy() use, as GattManager does
 * through the shared instance; it throws DefinitionException when none is registered.
 */
package bluetooth3

import app.events.EventBusRegistry
import di.definition.DefinitionException

class AdapterResolver : () -> Any {
    override fun invoke(): Any {
        val imp =
            app.di3.ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java)
        return if (imp == null) {
            throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name);
        } else {
            imp
        }
    }

    companion object {
        val instance = AdapterResolver()
    }
}
