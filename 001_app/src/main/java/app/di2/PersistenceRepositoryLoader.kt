package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import pair.persistence.RepositoryFactory

/**
 * Loads the persistence repository factory implementation by reflection and builds the paired device repository, if present.
 */
class PersistenceRepositoryLoader(val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override operator fun invoke(input: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader
        // Calls buildPairedDeviceRepository() rather than build(), and a null class loader or
        // loadInstance result skips the call and is returned.
        return (if(classLoader == null) null else ClassInstantiator.loadInstance(RepositoryFactory::class.java, classLoader, "com.oplus.peldato.pair.persistence.PersistenceRepositoryFactoryImpl"))?.buildPairedDeviceRepository()
    }
}
