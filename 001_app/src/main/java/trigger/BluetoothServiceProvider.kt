/*
 * A function object that resolves EventBusRegistry from ServiceContainer each time it is invoked,
 * throwing DefinitionException when no binding exists.
 */
package trigger

import app.events.EventBusRegistry
import app.di3.ServiceContainer
import di.definition.DefinitionException

object BluetoothServiceProvider : ()-> EventBusRegistry by {
    ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java) ?: throw DefinitionException("can not resolve class: ${EventBusRegistry::class.java.name}")
}
