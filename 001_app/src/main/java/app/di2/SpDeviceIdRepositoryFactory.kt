/*
 * Supplies the device SP ID repository by loading a RepositoryFactory implementation through the
 * host bundle's class loader and calling buildSpDeviceIdRepository on it.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import pair.persistence.RepositoryFactory

/**
 * 工厂：提供设备 SP ID 仓库。
 *
 * @property host 宿主组件捆绑。
 */
class SpDeviceIdRepositoryFactory(private val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader ?: return null
        // A null from loadInstance makes the safe call return null instead of building a
        // repository.
        return ClassInstantiator.loadInstance<RepositoryFactory>(
            RepositoryFactory::class.java, classLoader,
            "com.oplus.peldato.pair.persistence.PersistenceRepositoryFactoryImpl"
        )?.buildSpDeviceIdRepository()
    }
}
