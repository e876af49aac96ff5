/*
 * Resolves EventBusRegistry from the ServiceContainer registry per call; a null result throws
 * DefinitionException naming the class.
 */
package quickconnect2

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal object EventBusProvider : () -> EventBusRegistry {
    override fun invoke(): EventBusRegistry =
        ServiceContainer.getRegistry().resolver.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
}
