package eventbinding

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

/**
* Shared dependency resolver used by the event bridge helpers.
*/
object EventBusResolver : () -> EventBusRegistry {
    // Looks the event bus up in the service container and fails if it is not registered.
    override fun invoke(): EventBusRegistry {
        // This is the same lookup as the nested resolvers in CallbackBinding and
        // ThreeEventRegistration.
        return ServiceContainer.context.definitions.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
}
