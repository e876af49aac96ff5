/*
 * Loads a RawSessionBuilder implementation by class name through the host bundle's class loader
 * and returns the value its build() produces. The registry is not consulted.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import connection.raw.RawSessionBuilder

class ScpManagerBuilder(val hostContext: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader: ClassLoader? = hostContext::class.java.classLoader
        var factory: RawSessionBuilder? = null
        // With a null class loader nothing is loaded, and the result is null.
        if (classLoader != null) {
            factory = ClassInstantiator.loadInstance(
                classType = RawSessionBuilder::class.java,
                classLoader = classLoader,
                className = "com.oplus.pantaconnect.scp.ScpManagerFactoryImpl"
            )
        }
        var instance: Any? = null
        // A missing factory skips build(), so null flows back to the caller.
        if (factory != null) {
            instance = factory.build()
        }
        return instance
    }
}
