package app.di2

import android.content.Context
import account2.AccountClientFactory
import account2.AccountStateSource
import di.definition.DefinitionException
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry

class AccountIdServiceBuilder(val hostContext: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // This is the class loader of the bundle's runtime class, not of this builder. A null
        // loader skips loading entirely, so the builder returns null.
        val classLoader: ClassLoader? = hostContext::class.java.classLoader
        var factory: AccountClientFactory? = null
        if (classLoader != null) {
            factory = ClassInstantiator.loadInstance(
                classType = AccountClientFactory::class.java,
                classLoader = classLoader,
                className = "com.oplus.peldato.account.AccountIdServiceFactoryImpl"
            )
        }
        var accountStateSource: AccountStateSource? = null
        if (factory != null) {
            // Context is looked up only after a factory exists, so a missing factory never needs a
            // Context. A missing Context throws "can not resolve class: android.content.Context".
            val context = registry.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
            accountStateSource = factory.build(context)
        }
        return accountStateSource
    }
}
