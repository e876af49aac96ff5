/*
 * Its companion holds two process-wide lazies: one resolves AccountInfo from the service
 * container, and one builds a ServiceLocator through ServiceLocatorFactory.
 */
package app.statussync

import account2.AccountInfo
import di.definition.DefinitionException
import app.di3.ServiceContainer

class ServiceLocator {

    companion object {

        @JvmField val contextLazy: Lazy<AccountInfo> = lazy(ContextLookup)

        @JvmField val factoryLazy: Lazy<ServiceLocator> = lazy(ServiceLocatorFactory)
    }

    object ContextLookup : () -> AccountInfo {

        override operator fun invoke(): AccountInfo {
            // Throws DefinitionException if the scope holds no AccountInfo; the lazy then stays
            // uninitialized and retries on its next read.
            return (ServiceContainer.scope.instances.find(AccountInfo::class.java)
                ?: throw DefinitionException("can not resolve class: " + AccountInfo::class.java.name)) as AccountInfo
        }
    }

    object ServiceLocatorFactory : () -> ServiceLocator {

        override operator fun invoke(): ServiceLocator {
            return ServiceLocator()
        }
    }

    class Marker
}
