package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.databus.DataBusSessionProvider

/**
 * Loads the reserved session factory implementation by reflection and builds the data bus session, if present.
 */
class ReservedSessionLoader(val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override operator fun invoke(input: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader
        // Calls buildDataBusSession() on the loaded factory, and a null class loader or factory
        // makes the result null.
        return (if(classLoader == null) null else ClassInstantiator.loadInstance(DataBusSessionProvider::class.java, classLoader, "com.oplus.peldato.session.reserved.ReservedSessionFactoryImpl"))?.buildDataBusSession()
    }
}
