package app.di2

import com.oplus.peldato.datatrans.dbr.DataBusRouterFactory
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry

/**
 * Loads the data bus router factory implementation by reflection and builds it, if present.
 */
class DataBusRouterLoader(val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override operator fun invoke(input: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader
        // Loading goes through the host's class loader, and without one, or without a factory
        // instance, the result is null.
        return (if(classLoader == null) null else ClassInstantiator.loadInstance(DataBusRouterFactory::class.java, classLoader, "com.oplus.peldato.datatrans.dbr.DataBusRouterFactoryImpl"))?.build()
    }
}
