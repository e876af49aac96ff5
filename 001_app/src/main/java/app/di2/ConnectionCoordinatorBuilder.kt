/*
 * Loads a ConnectionBuilder implementation by class name through the host bundle's class loader
 * and returns whatever its build() yields. The registry argument is never read.
 */
package app.di2

import connection.ConnectionBuilder
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry

class ConnectionCoordinatorBuilder(val hostContext: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader: ClassLoader? = hostContext::class.java.classLoader
        var factory: ConnectionBuilder? = null
        // With no class loader, no factory is loaded and the result stays null.
        if (classLoader != null) {
            factory = ClassInstantiator.loadInstance(
                classType = ConnectionBuilder::class.java,
                classLoader = classLoader,
                className = "com.oplus.peldato.connection.ConnectionCoordinatorFactoryImpl"
            )
        }
        var instance: Any? = null
        // A null factory, whether from a missing loader or from loadInstance, leaves the result
        // null, and build() is skipped.
        if (factory != null) {
            instance = factory.build()
        }
        return instance
    }
}
