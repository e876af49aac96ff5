package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.HeartbeatBuilder

/**
 * Provides an instance of DiscoveryRequestDispatcher using the dependency injection framework.
 * This class utilizes ClassInstantiator to dynamically load the implementation of HeartbeatBuilder
 * and leverages it to build the DiscoveryRequestDispatcher instance.
 *
 * @param scope The ComponentBundle whose class loader loads the factory implementation.
 */
class DiscoveryRequestDispatcherProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> DiscoveryRequestDispatcher? {
    /**
     * Yields null rather than an exception of its own when the class loader or the loaded factory
     * is missing.
     */
    override fun invoke(registry: ComponentRegistry): DiscoveryRequestDispatcher? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            // The named class must implement HeartbeatBuilder, and its build result is the
            // dispatcher returned here.
            ClassInstantiator.loadInstance(
                HeartbeatBuilder::class.java, it,
                "com.oplus.peldato.discovery.entry.DiscoveryRequestDispatcherFactoryImpl"
            )
        }
        return factory?.build()
    }
}
