/*
 * Loads a TapHttpDelegateFactory implementation by class name and asks it to build a
 * TapHttpDelegate from the registry's Context. TapHttpProvider wraps that delegate.
 */
package app.di2

import android.content.Context
import di.definition.DefinitionException
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import net.jalvovia.TapHttpDelegate
import net.jalvovia.TapHttpDelegateFactory

class TapHttpBuilder(val hostContext: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader: ClassLoader? = hostContext::class.java.classLoader
        var factory: TapHttpDelegateFactory? = null
        // A null class loader means no factory is loaded and the builder returns null without any
        // registry lookup.
        if (classLoader != null) {
            factory = ClassInstantiator.loadInstance(
                classType = TapHttpDelegateFactory::class.java,
                classLoader = classLoader,
                className = "com.oplus.peldato.taphttp.TapHttpFactoryImpl"
            )
        }
        var delegate: TapHttpDelegate? = null
        if (factory != null) {
            // The Context lookup happens only after a factory is loaded. A missing Context throws
            // DefinitionException naming android.content.Context instead of returning null.
            val context = registry.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
            delegate = factory.build(context)
        }
        return delegate
    }
}
