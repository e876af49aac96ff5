/*
 * Supplies the account key repository by loading a RepositoryFactory implementation through the
 * host bundle's class loader and calling buildAccountKeyRepository on it.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import pair.persistence.RepositoryFactory

/**
 * 工厂：提供账号密钥仓库。
 *
 * @property host 宿主组件捆绑。
 */
class AccountKeyRepositoryFactory(private val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override fun invoke(registry: ComponentRegistry): Any? {
        // A null class loader returns null before any class lookup is tried.
        val classLoader = host.javaClass.classLoader ?: return null
        return ClassInstantiator.loadInstance<RepositoryFactory>(
            RepositoryFactory::class.java, classLoader,
            "com.oplus.peldato.pair.persistence.PersistenceRepositoryFactoryImpl"
        )?.buildAccountKeyRepository()
    }
}
