/*
 * Resolves ChannelService from the shared service registry on each call, throwing
 * DefinitionException with the class name when no instance is registered.
 */
package app.connection.server

import app.di3.ServiceContainer
import connection.raw.ChannelService
import di.definition.DefinitionException

/** A simple service locator utility for resolving dependencies */
internal object ConnectionServiceLocator2 {
    fun getChannelService(): ChannelService {
        return ServiceContainer.context.registry.getOrNull(ChannelService::class.java)
            ?: throw DefinitionException("can not resolve class: " + ChannelService::class.java.name)
    }
}
