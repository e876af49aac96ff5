/*
 * Loads a StreamBuilder implementation by class name through the host bundle's class loader and
 * returns the result of its build(). No dependency is taken from the registry.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.StreamBuilder

class ConnectionRequestDispatcherBuilder(val hostContext: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader: ClassLoader? = hostContext::class.java.classLoader
        var factory: StreamBuilder? = null
        // If the loader is null, loading is skipped and the builder returns null.
        if (classLoader != null) {
            factory = ClassInstantiator.loadInstance(
                classType = StreamBuilder::class.java,
                classLoader = classLoader,
                className = "com.oplus.peldato.connection.ConnectionRequestDispatcherFactoryImpl"
            )
        }
        var instance: Any? = null
        // build() runs only on a loaded factory. Otherwise the null from the declaration is
        // returned unchanged.
        if (factory != null) {
            instance = factory.build()
        }
        return instance
    }
}
