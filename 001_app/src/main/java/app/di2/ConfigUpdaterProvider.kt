package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import config.api.ConfigFactory
import config.api.Updater
import di.definition.DefinitionException

/**
 * A provider class responsible for resolving an instance of Updater.
 *
 * This class utilizes a factory approach to construct an Updater instance by loading the implementation
 * class dynamically at runtime and using application context as a dependency.
 *
 * @property scope The ComponentBundle instance whose class loader loads the factory implementation.
 */
class ConfigUpdaterProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> Updater? {
    override fun invoke(registry: ComponentRegistry): Updater? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            // Uses the same implementation class name as ConfigProvider and ZalmeFenCopyProvider,
            // so keep the three in step.
            ClassInstantiator.loadInstance(
                ConfigFactory::class.java, it,
                "com.oplus.peldato.appcore.config.ConfigFactoryImpl"
            )
        }
        // Context is looked up only once a factory exists, and if it is absent this throws
        // DefinitionException instead of returning null.
        return factory?.buildUpdater(
            (registry.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
        )
    }
}
