/*
 * Loads a Ukey2DelegateBuilder by class name through host's class loader and returns what build
 * makes, or null if no loader or builder is obtained.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.ukey2.Ukey2DelegateBuilder

class Ukey2ServerProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        return ClassInstantiator.loadInstance(
            Ukey2DelegateBuilder::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.peldato.ukey2.server.Ukey2ServerFactoryImpl"
        )?.build()
    }
}
