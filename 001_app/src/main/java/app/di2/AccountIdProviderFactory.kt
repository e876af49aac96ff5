package app.di2

import account2.AccountStateSource
import account4.AccountIdProvider
import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry

class AccountIdProviderFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // Because of as?, an AccountStateSource lookup that returns another type is handled
        // exactly like a missing one, via SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(AccountStateSource::class.java) as? AccountStateSource
        dependency ?: SharedSteps.failMissingComponent(AccountStateSource::class.java, "can not get the instance: ", "[COMPONENT]")
        return AccountIdProvider(dependency)
    }

    companion object {
        val instance = AccountIdProviderFactory()
    }
}
