package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.config.builder.CaptureManager
import app.config.builder.ConfigBuilder

/**
 * Provides an instance of CaptureManager using the specified ComponentBundle for dependency resolution.
 *
 * @property scope The ComponentBundle whose class loader loads the factory for the CaptureManager.
 */
class CaptureManagerProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> CaptureManager? {
    /**
     * A null from a missing class loader or factory comes back as a null CaptureManager, and
     * nothing is thrown here.
     */
    override fun invoke(registry: ComponentRegistry): CaptureManager? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            // The loaded class must implement ConfigBuilder.
            ClassInstantiator.loadInstance(
                ConfigBuilder::class.java, it,
                "com.oplus.interconnect.nfc.capture.CaptureManagerFactoryImpl"
            )
        }
        return factory?.build()
    }
}
