/*
 * Builds a new AccountKeyRepositoryHolder around the AccountKeyRepository resolved from the
 * registry's container; if resolution fails, an error is logged and the `!!` below then throws
 * NullPointerException.
 */
package app.di2

import log.Logger

import app.di3.ComponentRegistry
import pair.persistence.AccountKeyRepository
import pair.persistence.AccountKeyRepositoryHolder

internal object AccountKeyRepositoryHolderFactory : Function1<ComponentRegistry, AccountKeyRepositoryHolder> {

    override fun invoke(param: ComponentRegistry): AccountKeyRepositoryHolder {
        // `as?` also turns a result of another type into null, so it takes the same log-and-throw
        // path.
        val instance = param.container.resolve(AccountKeyRepository::class.java) as? AccountKeyRepository
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${AccountKeyRepository::class.java}")
        }
        return AccountKeyRepositoryHolder(instance!!)
    }

}
