/*
 * Resolves EventBusRegistry from the service container and throws DefinitionException when the
 * resolver returns null.
 */
package precondition

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal object ScanManagerResolver : () -> Any {
    /**
     * SettingsActivityMonitor wraps this in lazyInit for its scanManager field.
     */
    override fun invoke(): Any = ServiceContainer.resolver().resolve(EventBusRegistry::class.java)
        ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
}
