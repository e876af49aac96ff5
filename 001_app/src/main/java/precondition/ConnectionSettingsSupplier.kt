/*
 * Resolves AccountInfo from the service container's root scope and throws DefinitionException when
 * it is missing, so it never returns null.
 */
package precondition

import account2.AccountInfo
import app.di3.ServiceContainer
import di.definition.DefinitionException

object ConnectionSettingsSupplier : Function0<Any?> {
    override fun invoke(): Any? {
        return ServiceContainer.registry.rootScope.resolveOrNull(AccountInfo::class.java)
            ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
    }

}
