package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.CallbackBuilder
import app.dispatch.CallbackRequestBase

/**
 * A provider class responsible for constructing an instance of DataBusRequestDispatcher
 * using a factory-based mechanism.
 *
 * This class relies on a factory implementation class name to be loaded through the classloader
 * within the provider's scope.
 *
 * @property scope The ComponentBundle instance whose class loader loads the factory implementation.
 */
internal class DataBusRequestDispatcherProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> CallbackRequestBase? {
    /**
     * A null from either step, the class loader or the factory, yields a null dispatcher, and no
     * exception is raised here.
     */
    override fun invoke(registry: ComponentRegistry): CallbackRequestBase? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            // The implementation name is matched only at run time, and the class must implement
            // CallbackBuilder.
            ClassInstantiator.loadInstance(
                CallbackBuilder::class.java, it,
                "com.oplus.peldato.datatrans.dbs.DataBusRequestDispatcherFactoryImpl"
            )
        }
        return factory?.build()
    }
}
