/*
 * Resolves the ChannelService from the shared service container each time it is invoked, throwing
 * DefinitionException when the registry has no binding for it.
 */
package app.connection.server

import app.di3.ServiceContainer
import connection.raw.ChannelService
import di.definition.DefinitionException

object CompatConnectionServiceResolver : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.container.registry.resolve(ChannelService::class.java)
            ?: throw DefinitionException("can not resolve class: " + ChannelService::class.java.name)
    }
}
