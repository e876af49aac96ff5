package app.di2

import com.oplus.peldato.datatrans.dbs.DbsOperatorBuilder
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry

/**
 * Loads the data bus service factory implementation by reflection and builds it, if present.
 */
class DataBusServiceLoader(val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override operator fun invoke(input: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader
        // Returns whatever build() gives, or null when there is no class loader or loadInstance
        // returns null.
        return (if(classLoader == null) null else ClassInstantiator.loadInstance(DbsOperatorBuilder::class.java, classLoader, "com.oplus.peldato.datatrans.dbs.DataBusServiceFactoryImpl"))?.build()
    }
}
