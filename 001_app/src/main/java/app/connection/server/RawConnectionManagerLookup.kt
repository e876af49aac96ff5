package app.connection.server

import app.di3.ServiceContainer
import connection.raw.RawConnectionManager
import di.definition.DefinitionException

/**
 * Looks up RawConnectionManager in the shared registry on every call. If it is not registered,
 * this throws DefinitionException instead of returning null.
 */
internal class RawConnectionManagerLookup : () -> RawConnectionManager {
    override fun invoke(): RawConnectionManager =
        ServiceContainer.container.registry.find(RawConnectionManager::class.java)
            ?: throw DefinitionException("can not resolve class: ${RawConnectionManager::class.java.name}")

    companion object {
        val instance = RawConnectionManagerLookup()
    }
}
