/*
 * Instantiates DeviceP2pStatusProcessorFactoryImpl by name as a P2pStatusProcessorBuilder through
 * ClassInstantiator, using the bundle's class loader, and returns build(). It returns null when
 * the loader or the instance is null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import p2p.collision.P2pStatusProcessorBuilder

class P2pStatusProvider(
    private val registry: ComponentBundle
) : (ComponentRegistry) -> Any? {
    override fun invoke(componentRegistry: ComponentRegistry): Any? {
        val classLoader = registry::class.java.classLoader ?: return null
        val factory = ClassInstantiator.loadInstance(
            P2pStatusProcessorBuilder::class.java,
            classLoader,
            "com.oplus.peldato.connectionservice.collision.DeviceP2pStatusProcessorFactoryImpl"
        ) ?: return null
        return factory.build()
    }
}
