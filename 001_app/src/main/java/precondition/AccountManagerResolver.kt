/*
 * Resolves AccountInfo from the service container and throws DefinitionException when the resolver
 * returns null.
 */
package precondition

import account2.AccountInfo
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object AccountManagerResolver : () -> Any {
    /**
     * ConnectionPrecondition wraps this with CommonUtils.lazyInit to get its account provider.
     */
    override fun invoke(): Any = ServiceContainer.resolver().resolve(AccountInfo::class.java)
        ?: throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
}
