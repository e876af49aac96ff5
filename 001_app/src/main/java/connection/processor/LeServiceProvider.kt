/*
 * Resolves EventBusRegistry through ServiceContainer on invoke, throwing DefinitionException with
 * the class name when the container has none.
 */
package connection.processor

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

object LeServiceProvider : Function0<Any?> {
    override fun invoke(): EventBusRegistry =
        ServiceContainer.get(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(EventBusRegistry::class.java.name))
}
