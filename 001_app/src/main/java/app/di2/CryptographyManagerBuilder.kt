/*
 * Loads a KeyExchangerBuilder implementation by class name through the host bundle's class loader
 * and returns what its build() gives, typed only as Any?. The registry argument is unused.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.pairing.KeyExchangerBuilder

class CryptographyManagerBuilder(val hostContext: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader: ClassLoader? = hostContext::class.java.classLoader
        var factory: KeyExchangerBuilder? = null
        // A null class loader skips loading, which makes the whole result null.
        if (classLoader != null) {
            factory = ClassInstantiator.loadInstance(
                classType = KeyExchangerBuilder::class.java,
                classLoader = classLoader,
                className = "com.oplus.peldato.cryptography.CryptographyManagerFactoryImpl"
            )
        }
        var instance: Any? = null
        // The built value goes out untyped as Any?, so callers must check its type themselves.
        if (factory != null) {
            instance = factory.build()
        }
        return instance
    }
}
