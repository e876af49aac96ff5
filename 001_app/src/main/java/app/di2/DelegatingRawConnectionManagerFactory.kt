/*
 * Wraps the container's RawConnectionManager in a new RawConnectionManagerProxy and throws
 * DefinitionException naming the class when the lookup yields null.
 */
package app.di2

import app.di3.ComponentRegistry
import connection.raw.RawConnectionManagerProxy
import connection.raw.RawConnectionManager
import di.definition.DefinitionException

class DelegatingRawConnectionManagerFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        val dependency = registry.container.resolve(RawConnectionManager::class.java)
        if (dependency == null) {
            throw DefinitionException("can not resolve class: ${RawConnectionManager::class.java.name}")
        }
        // Only the null case raises DefinitionException, and a resolved value of another type
        // fails on this cast with ClassCastException.
        return RawConnectionManagerProxy(dependency as RawConnectionManager)
    }

    companion object {
        val instance = DelegatingRawConnectionManagerFactory()
    }
}
