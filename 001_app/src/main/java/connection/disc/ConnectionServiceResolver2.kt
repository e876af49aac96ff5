/*
 * Resolves AccountInfo for DeviceDiscScheduler2's gateway lazy, whose isLoggedIn the event
 * handlers read; an unregistered class throws DefinitionException carrying its name.
 */
package connection.disc

import account2.AccountInfo
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object ConnectionServiceResolver2 : () -> AccountInfo {
    override fun invoke(): AccountInfo {
        return ServiceContainer.registry.resolver.resolve(AccountInfo::class.java)
            ?: run {
                throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
            }
    }
}
