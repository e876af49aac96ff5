/*
 * Resolves ChannelService from the shared service container on each call and throws
 * DefinitionException if no binding exists; CloseCompatScpHandler reaches it through lazy.
 */
package app.connection.server

import connection.raw.ChannelService
import di.definition.DefinitionException
import app.di3.ServiceContainer

object ConnectionServiceResolver2 : () -> Any {
    override fun invoke(): Any {
        return ServiceContainer.container.registry.resolve(ChannelService::class.java)
            ?: throw DefinitionException("can not resolve class: " + ChannelService::class.java.name)
    }
}
