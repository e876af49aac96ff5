/*
 * Fetches the EventBusRegistry registered in ServiceContainer. If none is registered, it throws
 * DefinitionException naming the class instead of returning null.
 */
package app.devicename

import app.events.EventBusRegistry
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object EventServiceResolver : () -> EventBusRegistry? {
    override fun invoke(): EventBusRegistry? {
        val instance = ServiceContainer.registry.resolver.getOrNull(EventBusRegistry::class.java)
        if (instance != null) {
            return instance
        }
        throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
}
