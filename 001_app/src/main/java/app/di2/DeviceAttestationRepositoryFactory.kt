/*
 * Loads a RepositoryFactory implementation by class name through the host bundle's class loader
 * and returns the repository from its buildDeviceAttestationInfoRepository().
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import pair.persistence.RepositoryFactory

/**
 * 动态构建DeviceAttestation持久化仓库的工厂
 */

internal class DeviceAttestationRepositoryFactory(private val host: ComponentBundle) : Function1<ComponentRegistry, Any?> {

    override fun invoke(param: ComponentRegistry): Any? {
        // The result is null, and nothing is built, when the class loader or the loaded instance
        // is null.
        return host.javaClass.classLoader?.let {
            return@let ClassInstantiator.loadInstance<RepositoryFactory>(RepositoryFactory::class.java, it, "com.oplus.peldato.pair.persistence.PersistenceRepositoryFactoryImpl")
        }?.buildDeviceAttestationInfoRepository()
    }

}
