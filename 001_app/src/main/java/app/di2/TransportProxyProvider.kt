/*
 * Obtains a TransportBuilder by class name through host's class loader and returns the result of
 * build, or null if the loader or the loaded builder is null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import transport.TransportBuilder

class TransportProxyProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        return ClassInstantiator.loadInstance(
            TransportBuilder::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.peldato.transportproxy.TransportProxyFactoryImpl"
        )?.build()
    }
}
