/*
 * Resolves the EventBusRegistry from the service container as Any, throwing DefinitionException
 * when it is not registered.
 */
package app.devicediscovery.controller

import app.di3.ServiceContainer
import app.events.EventBusRegistry
import di.definition.DefinitionException

object WifiApStateResolver : Function0<Any> {

    override fun invoke(): Any {

        return ServiceContainer.registry.resolver.resolve(EventBusRegistry::class.java)

            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)

    }

}
