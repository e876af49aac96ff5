/*
 * Loads a CallbackFactory by class name through host's class loader and returns what build
 * creates, yielding null if the loader or the loaded factory is null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import valrolin.CallbackFactory

class NetworkQualityProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        return ClassInstantiator.loadInstance(
            CallbackFactory::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.peldato.networkquality.NetworkQualityFactoryImpl"
        )?.build()
    }
}
