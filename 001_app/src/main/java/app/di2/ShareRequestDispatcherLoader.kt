package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.ListBuilder

/**
 * Loads the share dispatcher factory implementation by reflection and builds it, if present.
 */
class ShareRequestDispatcherLoader(val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override operator fun invoke(input: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader
        // build() runs only if a factory instance came back, and otherwise the result is null.
        return (if(classLoader == null) null else ClassInstantiator.loadInstance(ListBuilder::class.java, classLoader, "com.oplus.interconnect.dispatchers.ShareRequestDispatcherFactoryImpl"))?.build()
    }
}
