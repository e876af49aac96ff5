/*
 * Supplies the EventBusRegistry from ServiceContainer on every invocation, throwing
 * DefinitionException when it is not registered. The companion keeps one shared instance.
 */
package app.ophone.pairing

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

class ConnectionServiceProvider : Function0<EventBusRegistry> {
    override fun invoke(): EventBusRegistry {
        return ServiceContainer.registry.holder.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    companion object {
        val instance: ConnectionServiceProvider = ConnectionServiceProvider()
    }
}
