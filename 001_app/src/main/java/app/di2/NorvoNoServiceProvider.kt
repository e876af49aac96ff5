/*
 * Loads NorvoNoServiceFactoryImpl as a PageAnalyzerFactory with the bundle's class loader, then
 * builds it with the container's Context. A null loader or factory returns null, but a missing
 * Context throws DefinitionException. The factory is loaded first, so a failed load never touches
 * Context.
 */
package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.norvono.service.PageAnalyzerFactory
import di.definition.DefinitionException

class NorvoNoServiceProvider(
    private val registry: ComponentBundle
) : (ComponentRegistry) -> Any? {
    override fun invoke(componentRegistry: ComponentRegistry): Any? {
        val classLoader = registry::class.java.classLoader ?: return null
        val factory = ClassInstantiator.loadInstance(
            PageAnalyzerFactory::class.java,
            classLoader,
            "com.oplus.peldato.norvono.NorvoNoServiceFactoryImpl"
        ) ?: return null
        val context = componentRegistry.container.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
        return factory.build(context)
    }
}
