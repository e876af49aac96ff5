/*
 * Resolves the ChannelService from the ServiceContainer registry whenever invoked; a missing
 * registration raises a DefinitionException carrying the class name.
 */
package app.connection.server

import app.di3.ServiceContainer
import connection.raw.ChannelService
import di.definition.DefinitionException

object LinkServiceResolver : () -> Any? {
    override operator fun invoke(): Any {
        ServiceContainer.run {
            return container.registry.resolve(ChannelService::class.java)
                ?: throw DefinitionException("can not resolve class: " + ChannelService::class.java.name)
        }
    }
}
