package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.ErrorRequestBuilder

/**
 * Loads the find-my dispatcher factory implementation by reflection and builds it, if present.
 */
class FindMyDispatcherLoader(val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override operator fun invoke(input: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader
        // The class is looked up through the host's own class loader, and a null loader
        // short-circuits to null before any loading.
        return (if(classLoader == null) null else ClassInstantiator.loadInstance(ErrorRequestBuilder::class.java, classLoader, "com.oplus.peldato.findmy.core.FindMyRequestDispatcherFactoryImpl"))?.build()
    }
}
