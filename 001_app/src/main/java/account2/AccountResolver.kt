/*
 * Looks up AccountInfo in the service registry on every call and throws DefinitionException when
 * none is registered.
 */
package account2

import app.di3.ServiceContainer
import di.definition.DefinitionException

object AccountResolver : () -> AccountInfo {
    override fun invoke(): AccountInfo =
        ServiceContainer.instance.core.registry.getOrNull(AccountInfo::class.java)
            ?: throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
}
