/*
 * Loads a HandshakeDelegateFactory by class name through host's class loader and returns its build
 * output, and gives null when the class loader or the loaded factory is null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.ukey.HandshakeDelegateFactory

class Ukey2ClientProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        return ClassInstantiator.loadInstance(
            HandshakeDelegateFactory::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.peldato.ukey2.client.Ukey2ClientFactoryImpl"
        )?.build()
    }
}
