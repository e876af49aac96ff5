/*
 * Looks up AccountIdProvider in ServiceContainer on every call, turning a null lookup into a
 * DefinitionException that names the missing class.
 */
package app.ophone.pairing

import account4.AccountIdProvider
import app.di3.ServiceContainer
import di.definition.DefinitionException

internal object KcServiceResolver : () -> AccountIdProvider {

    override fun invoke(): AccountIdProvider = ServiceContainer
        .resolver
        .resolve(AccountIdProvider::class.java)
        ?: throw DefinitionException("can not resolve class: ${AccountIdProvider::class.java.name}")

}
