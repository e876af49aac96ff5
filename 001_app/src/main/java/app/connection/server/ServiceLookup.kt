/*
 * Resolves the registered AccountInfo from the service container and throws DefinitionException if
 * it is missing. Each call of the shared companion instance repeats the registry lookup.
 */
package app.connection.server

import app.di3.ServiceContainer
import account2.AccountInfo
import di.definition.DefinitionException

internal class ServiceLookup : () -> AccountInfo {
    override fun invoke(): AccountInfo {
        val resolver = ServiceContainer
        val instance = resolver.container.registry.find(AccountInfo::class.java)
        if (instance == null) {
            throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
        }
        return instance
    }

    companion object {
        val instance = ServiceLookup()
    }
}
