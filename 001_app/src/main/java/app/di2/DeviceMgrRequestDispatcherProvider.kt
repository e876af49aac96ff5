package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.NotSupportedBuilder
import app.dispatch.NotSupportedRequestBase

/**
 * DeviceMgrRequestDispatcherProvider is responsible for creating an instance of
 * DeviceMgrRequestDispatcher using a factory that is dynamically loaded at runtime.
 * It uses the ComponentBundle to resolve the class loader and load the appropriate
 * implementation of NotSupportedBuilder, which is then used to create the
 * DeviceMgrRequestDispatcher instance.
 *
 * @constructor Creates a new instance of DeviceMgrRequestDispatcherProvider.
 * @param scope The ComponentBundle scope used to resolve the class loader.
 */
internal class DeviceMgrRequestDispatcherProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> NotSupportedRequestBase? {
    override fun invoke(registry: ComponentRegistry): NotSupportedRequestBase? {
        // Class.getClassLoader may return null, hence the explicit nullable type and the safe call
        // below.
        val loader: ClassLoader? = scope.javaClass.classLoader
        val factory = loader?.let {
            ClassInstantiator.loadInstance(
                NotSupportedBuilder::class.java, it,
                "com.oplus.peldato.device.DeviceMgrRequestDispatcherFactoryImpl"
            )
        }
        // A null factory yields a null dispatcher rather than an exception.
        return factory?.build()
    }
}
