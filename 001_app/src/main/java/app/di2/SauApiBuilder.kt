/*
 * Builds the Analyzer by loading an AnalyzerFactory implementation by name through the host
 * bundle's class loader, then building it with the Context resolved from the registry.
 */
package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.norvono.api.Analyzer
import app.norvono.api.AnalyzerFactory
import di.definition.DefinitionException

/**
 * 工厂：构建 [Analyzer]。
 *
 * @property host 宿主组件捆绑。
 */
internal class SauApiBuilder(private val host: ComponentBundle) : (ComponentRegistry) -> Analyzer? {

    override fun invoke(registry: ComponentRegistry): Analyzer? {
        val classLoader = host.javaClass.classLoader ?: return null
        // The Context argument is evaluated only when loadInstance returns non-null. A missing
        // factory therefore gives null, while a found factory with no resolvable Context throws
        // DefinitionException.
        return ClassInstantiator.loadInstance<AnalyzerFactory>(
            AnalyzerFactory::class.java, classLoader,
            "com.oplus.pantaconnect.sau.SauApiFactoryImpl"
        )?.build(
            registry.resolver.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        )
    }
}
