package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import com.oplus.peldato.net.wifi.WifiFactory

/**
 * Provider class for loading an instance of WifiFactory through dependency injection.
 *
 * This class attempts to load the implementation of WifiFactory using
 * the class loader of the specified ComponentBundle.
 *
 * @param scope The ComponentBundle instance for scope management.
 */
class WifiProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> WifiFactory? {
    /**
     * Returns the WifiFactory implementation itself rather than something built from it, and
     * returns null if the bundle's class loader is null.
     */
    override fun invoke(registry: ComponentRegistry): WifiFactory? {
        val loader = scope.javaClass.classLoader
        return loader?.let {
            ClassInstantiator.loadInstance(
                WifiFactory::class.java, it,
                "com.oplus.peldato.net.wifi.WifiFactoryImpl"
            )
        }
    }
}
