package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import datasync.ListenerBuilder

/**
 * Loads the data sync factory implementation by reflection and builds it, if present.
 */
class DataSyncManagerLoader(val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override operator fun invoke(input: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader
        // Yields null, not an instance, when the host class has no class loader or loadInstance
        // returns null.
        return (if(classLoader == null) null else ClassInstantiator.loadInstance(ListenerBuilder::class.java, classLoader, "com.oplus.peldato.datatrans.datasync.DataSyncManagerFactoryImpl"))?.build()
    }
}
