/*
 * Shared singleton supplier that, on each call, fetches EventBusRegistry from the service
 * container's registry, and throws DefinitionException naming the class when none is registered.
 */
package interconnect.share

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

class ServiceResolver private constructor() : Function0<Any> {
    override fun invoke(): Any =
        ServiceContainer.instance.context.registry.getOrNull(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)

    companion object {
        @JvmField
        val instance = ServiceResolver()
    }
}
