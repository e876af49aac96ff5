package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import di.definition.DefinitionException
import statistics.ReporterFactory
import statistics.StatisticsReporter

/**
 * StatisticsProvider is responsible for resolving instances of StatisticsReporter
 * by utilizing the ComponentBundle and ComponentRegistry within the Panta Connect architecture.
 *
 * This provider attempts to load an implementation of the ReporterFactory from the classloader
 * of the provided ComponentBundle and then uses it to build a StatisticsReporter instance,
 * leveraging the resolved Context from the ComponentRegistry.
 *
 * @property scope The ComponentBundle used for resolving the classloader required to instantiate
 *                 the ReporterFactory implementation.
 */
class StatisticsProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> StatisticsReporter? {
    /**
     * The two failures differ: no class loader or factory gives null, but a factory with no
     * Context in the registry throws.
     */
    override fun invoke(registry: ComponentRegistry): StatisticsReporter? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            ClassInstantiator.loadInstance(
                ReporterFactory::class.java, it,
                "com.oplus.peldato.statistics.StatisticsFactoryImpl"
            )
        }
        // The argument is evaluated only after factory is non-null, so Context is never looked up
        // when the factory is absent. A non-Context entry throws ClassCastException.
        return factory?.build(
            (registry.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
        )
    }
}
