/*
 * Resolves the EventBusRegistry from the service container on each call and throws
 * DefinitionException with the class name when none is bound. OneShotTrigger uses the shared
 * instance as its lazy initializer.
 */
package connection.disc

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

internal class ServiceResolverLambda :
    Function0<EventBusRegistry> {

    override fun invoke(): EventBusRegistry {

        val owner = ServiceContainer
            .registry()
            .resolver.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)

        return owner
    }

    companion object {

        @JvmField
        val instance = ServiceResolverLambda()

    }

}
