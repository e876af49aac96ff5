/*
 * Singleton function object that looks up AccountInfo in the ServiceContainer registry on each
 * call and throws DefinitionException when the lookup returns null.
 */
package app.service.locator

import account2.AccountInfo
import app.di3.ServiceContainer
import di.definition.DefinitionException

class ServiceResolver private constructor() : () -> AccountInfo {

    companion object {
        val instance: ServiceResolver = ServiceResolver()
    }

    override fun invoke(): AccountInfo =
        ServiceContainer.core.registry.resolve(AccountInfo::class.java)
            ?: throw DefinitionException("can not resolve class: ${AccountInfo::class.java.name}")
}
