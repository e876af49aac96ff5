/*
 * Loads an AgentBuilder implementation by class name through the host bundle's class loader and
 * returns the value its build() produces. The registry argument is not used.
 */
package app.di2

import app.connection4.AgentBuilder
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry

class DeviceConnectionServiceBuilder(val hostContext: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader: ClassLoader? = hostContext::class.java.classLoader
        var factory: AgentBuilder? = null
        // If the class loader is null, no factory is loaded and the builder returns null.
        if (classLoader != null) {
            factory = ClassInstantiator.loadInstance(
                classType = AgentBuilder::class.java,
                classLoader = classLoader,
                className = "com.oplus.peldato.connectionservice.DeviceConnectionServiceFactoryImpl"
            )
        }
        var instance: Any? = null
        // build() is reached only with a loaded factory. A null factory leaves the result null.
        if (factory != null) {
            instance = factory.build()
        }
        return instance
    }
}
