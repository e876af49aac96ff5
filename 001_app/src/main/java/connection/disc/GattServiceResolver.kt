/*
 * Resolves EventBusRegistry for DeviceDiscScheduler2's ruleRepository lazy, so the lookup runs on
 * that lazy's first read and throws DefinitionException naming the class if unregistered.
 */
package connection.disc

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal object GattServiceResolver : () -> EventBusRegistry {
    override fun invoke(): EventBusRegistry {
        return ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java)
            ?: run {
                throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
            }
    }
}
