/*
 * Resolves the EventBusRegistry from the ServiceContainer registry on every invoke, or throws
 * DefinitionException naming the class when resolution yields null.
 */
package quickconnect2

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal object BluetoothEventBusProvider : () -> EventBusRegistry {
    override fun invoke(): EventBusRegistry =
        ServiceContainer.getRegistry().resolver.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
}
