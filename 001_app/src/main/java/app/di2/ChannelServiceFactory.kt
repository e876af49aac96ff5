/*
 * Builds a new ChannelService over the RawSession resolved from the registry's container, throwing
 * DefinitionException that names RawSession when the lookup gives null.
 */
package app.di2

import app.di3.ComponentRegistry
import connection.raw.ChannelService
import connection.raw.RawSession
import di.definition.DefinitionException

class ChannelServiceFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        val dependency = registry.container.resolve(RawSession::class.java)
        // Only null is checked here, so a resolved value of another type gets past this check and
        // fails at the cast below with ClassCastException.
        if (dependency == null) {
            throw DefinitionException("can not resolve class: ${RawSession::class.java.name}")
        }
        return ChannelService(dependency as RawSession)
    }

    companion object {
        val instance = ChannelServiceFactory()
    }
}
