package app.connection4

import account2.AccountClient
import app.di3.ServiceContainer
import di.definition.DefinitionException

/**
 * The account signed in on this device, resolved from the container on first use. A missing
 * registration throws DefinitionException, and the next access tries again.
 */
object LocalAccount {
    val accountLazy: Lazy<AccountClient> = lazy {
        ServiceContainer.instance.container.registry.resolve(AccountClient::class.java)
            ?: throw DefinitionException("can not resolve class: " + AccountClient::class.java.name)
    }
}
