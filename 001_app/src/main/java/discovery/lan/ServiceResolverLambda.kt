/*
 * Resolves AccountInfo from the service container on every call, throwing DefinitionException when
 * none is registered.
 */
package discovery.lan

import account2.AccountInfo
import di.definition.DefinitionException
import app.di3.ServiceContainer

internal val serviceResolver: () -> AccountInfo = {
    ServiceContainer.scope.resolver.resolveService(AccountInfo::class.java)
        ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
}
