package app.di2

import app.builder.ValueBuilder
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry

/**
 * Resolves the Apple Watch main device provider built by the dynamically loaded
 * factory builder.
 *
 * @property scope The ComponentBundle whose class loader loads the factory implementation.
 */
class AppleWatchMainDeviceProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> Any? {
    /**
     * The declared result is Any?, so callers must cast it themselves. Returns null when the
     * loader or factory is missing.
     */
    override fun invoke(registry: ComponentRegistry): Any? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            // The named class must implement ValueBuilder.
            ClassInstantiator.loadInstance(
                ValueBuilder::class.java, it,
                "com.oplus.peldato.connectionservice.ophone.AppleWatchMainDeviceProviderFactoryImpl"
            )
        }
        return factory?.build()
    }
}
