/*
 * Supplies AccountInfo as a no-argument function backed by the ServiceContainer registry.
 */
package connection.disc

import account2.AccountInfo
import app.di3.ServiceContainer
import di.definition.DefinitionException

object AccountServiceResolver : () -> AccountInfo
{
    override fun invoke(): AccountInfo
    {
        // Resolved on each call; a null lookup throws DefinitionException instead of returning
        // null.
        return ServiceContainer.context.registry.resolve(AccountInfo::class.java) as AccountInfo?
            ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)
    }
}
