package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.service.NsdFactory

/**
 * Provides functionality to resolve an instance of NsdFactory using the enclosing scope.
 * This class leverages the application's class loader to load the implementation of NsdFactory
 * dynamically at runtime, ensuring flexibility in factory resolution.
 *
 * @constructor Creates an instance of NsdProvider with the specified scope.
 * @param scope Represents the context of components, used here to determine the class loader for
 *              dynamically loading the NsdFactory implementation.
 */
class NsdProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> NsdFactory? {
    /**
     * Hands back the NsdFactory implementation itself. Returns null when the bundle's class has no
     * class loader or nothing is loaded.
     */
    override fun invoke(registry: ComponentRegistry): NsdFactory? {
        val loader = scope.javaClass.classLoader
        return loader?.let {
            // The string must name a class that implements NsdFactory and is reachable from that
            // loader.
            ClassInstantiator.loadInstance(
                NsdFactory::class.java, it,
                "com.oplus.peldato.net.nsd.NsdFactoryImpl"
            )
        }
    }
}
