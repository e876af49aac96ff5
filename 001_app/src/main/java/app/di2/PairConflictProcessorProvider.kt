package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import pair2.PairingStore
import pair2.PairingStoreBuilder

/**
 * Provides an instance of PairConflictProcessor by resolving it from the classpath.
 *
 * The PairingStoreBuilder implementation is loaded dynamically from the class loader of
 * [scope]; if it is found, its build method produces the PairConflictProcessor, otherwise
 * null is returned.
 *
 * @property scope A reference to the component bundle whose class loader loads the builder.
 */
class PairConflictProcessorProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> PairingStore? {
    override fun invoke(registry: ComponentRegistry): PairingStore? {
        val loader = scope.javaClass.classLoader
        val builder = loader?.let {
            // The named class must implement PairingStoreBuilder, and the class name string is
            // checked only when this runs.
            ClassInstantiator.loadInstance(
                PairingStoreBuilder::class.java, it,
                "com.oplus.peldato.connection.PairConflictProcessorFactoryImpl"
            )
        }
        // A null builder short-circuits to a null processor.
        return builder?.build()
    }
}
