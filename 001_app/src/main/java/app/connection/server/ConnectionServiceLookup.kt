/*
 * Resolves the registered ChannelService from the app's service container and throws
 * DefinitionException when none is registered. The shared companion instance does a new registry
 * lookup on each call and keeps nothing.
 */
package app.connection.server

import app.di3.ServiceContainer
import connection.raw.ChannelService
import di.definition.DefinitionException

internal class ConnectionServiceLookup : () -> ChannelService {
    override fun invoke(): ChannelService {
        val resolver = ServiceContainer
        val instance = resolver.container.registry.find(ChannelService::class.java)
        if (instance == null) {
            throw DefinitionException("can not resolve class: ${ChannelService::class.java.name}")
        }
        return instance
    }

    companion object {
        val instance = ConnectionServiceLookup()
    }
}
