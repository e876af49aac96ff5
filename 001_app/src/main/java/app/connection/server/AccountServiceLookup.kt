/*
 * Resolves the AccountIdProvider from the service container on each call, and throws
 * DefinitionException when resolution returns null.
 */
package app.connection.server

import app.di3.ServiceContainer
import di.definition.DefinitionException

val AccountServiceLookup: () -> Any = {
    (ServiceContainer.registry.resolver).resolve(account4.AccountIdProvider::class.java)
        ?: throw DefinitionException("can not resolve class: ${account4.AccountIdProvider::class.java.name}")
}
