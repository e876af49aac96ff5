/*
 * Loads the named DrareLorSourceFactoryImpl class as a DrareLorSourceBuilder via
 * ClassInstantiator, with the class loader of the bundle's own class, and returns its build()
 * result. A null loader or instance yields null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import callbacks.DrareLorSourceBuilder

class DrareLorSourceProvider(
    private val registry: ComponentBundle
) : (ComponentRegistry) -> Any? {
    override fun invoke(componentRegistry: ComponentRegistry): Any? {
        val classLoader = registry::class.java.classLoader ?: return null
        val factory = ClassInstantiator.loadInstance(
            DrareLorSourceBuilder::class.java,
            classLoader,
            "com.oplus.peldato.connection.DrareLorSourceFactoryImpl"
        ) ?: return null
        return factory.build()
    }
}
