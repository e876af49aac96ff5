/*
 * Obtains a FindMyControllerBuilder by loading FindUtilsFactoryImpl through ClassInstantiator with
 * the bundle's class loader and returns its build() result. It returns null if either the loader
 * or the loaded instance is null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import findmy.FindMyControllerBuilder

class FindUtilsFactoryProvider(
    private val registry: ComponentBundle
) : (ComponentRegistry) -> Any? {
    override fun invoke(componentRegistry: ComponentRegistry): Any? {
        val classLoader = registry::class.java.classLoader ?: return null
        val factory = ClassInstantiator.loadInstance(
            FindMyControllerBuilder::class.java,
            classLoader,
            "com.oplus.peldato.findmy.core.utils.FindUtilsFactoryImpl"
        ) ?: return null
        return factory.build()
    }
}
