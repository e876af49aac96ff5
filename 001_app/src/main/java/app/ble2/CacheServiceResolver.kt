/*
 * Resolves AccountInfo from the service container registry and throws DefinitionException when
 * none is registered. It serves as a lazy initializer.
 */
package app.ble2

import account2.AccountInfo
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object CacheServiceResolver : () -> AccountInfo {
    override fun invoke(): AccountInfo =
        ServiceContainer.registry.resolver.getOrNull(AccountInfo::class.java)
            ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
}
