package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.ErrorResponseBuilder
import app.dispatch.ServiceRequestDispatcher

/**
 * A provider class responsible for resolving the transport request dispatcher.
 *
 * This class dynamically loads the implementation of the `ErrorResponseBuilder` through the
 * class loader of its `ComponentBundle` and builds the dispatcher with it.
 *
 * @property scope The `ComponentBundle` instance whose class loader loads the implementation.
 */
class TransportRequestDispatcherProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> ServiceRequestDispatcher? {
    /**
     * Returns null rather than throwing when the class loader or the loaded factory is absent.
     */
    override fun invoke(registry: ComponentRegistry): ServiceRequestDispatcher? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            // The string must name a class that implements ErrorResponseBuilder, and it is only
            // checked when this runs.
            ClassInstantiator.loadInstance(
                ErrorResponseBuilder::class.java, it,
                "com.oplus.peldato.datatrans.TransportRequestDispatcherFactoryImpl"
            )
        }
        return factory?.build()
    }
}
