package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import connection.raw.RawConnectionManager
import connection.raw.RawConnectionManagerBuilder

/**
 * This class implements a provider for resolving Raw Connection Manager instances
 * within a PeldaTo application context. It loads an implementation of
 * `RawConnectionManagerBuilder` dynamically and builds a `RawConnectionManager` instance.
 *
 * @property scope The ComponentBundle whose class loader loads the builder implementation.
 */
class RawConnectionManagerProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> RawConnectionManager? {
    /**
     * Returns null instead of throwing when the bundle's class loader is null or no builder comes
     * back.
     */
    override fun invoke(registry: ComponentRegistry): RawConnectionManager? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            // The class name is matched only at run time and must equal the implementation's fully
            // qualified name.
            ClassInstantiator.loadInstance(
                RawConnectionManagerBuilder::class.java, it,
                "com.oplus.pantaconnect.scp.RawConnectionManagerFactoryImpl"
            )
        }
        return factory?.build()
    }
}
