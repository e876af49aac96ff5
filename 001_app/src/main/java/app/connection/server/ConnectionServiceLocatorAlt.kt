/*
 * Looks up ChannelService in the shared service registry every time it is called, and throws
 * DefinitionException naming the class if none is registered.
 */
package app.connection.server

import app.di3.ServiceContainer
import connection.raw.ChannelService
import di.definition.DefinitionException

/** A simple service locator utility for resolving dependencies */
internal object ConnectionServiceLocatorAlt {
    fun getChannelService(): ChannelService {
        return ServiceContainer.context.registry.getOrNull(ChannelService::class.java)
            ?: throw DefinitionException("can not resolve class: " + ChannelService::class.java.name)
    }
}
