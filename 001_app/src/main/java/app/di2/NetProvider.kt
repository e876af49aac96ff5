package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import com.oplus.peldato.net.NetFactory

/**
 * A provider class for obtaining an instance of `NetFactory` based on the specified
 * class loader and implementation class.
 *
 * @param scope The `ComponentBundle` whose class loader loads the implementation.
 */
class NetProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> NetFactory? {
    /**
     * Returns the loaded factory itself rather than something built from it, and returns null when
     * the bundle's class loader is null.
     */
    override fun invoke(registry: ComponentRegistry): NetFactory? {
        val loader = scope.javaClass.classLoader
        return loader?.let {
            ClassInstantiator.loadInstance(
                NetFactory::class.java, it,
                "com.oplus.peldato.net.NetFactoryImpl"
            )
        }
    }
}
