package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import config.api.AppConfig2
import config.api.ConfigFactory
import di.definition.DefinitionException

/**
 * Provides a mechanism for resolving instances of `AppConfig2` through a dependency injection
 * framework. The `ConfigFactory` implementation is loaded dynamically and builds the `AppConfig2`
 * instance from the Context resolved in the registry.
 *
 * @param scope The ComponentBundle whose class loader loads the factory implementation.
 */
class ConfigProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> AppConfig2? {
    override fun invoke(registry: ComponentRegistry): AppConfig2? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            ClassInstantiator.loadInstance(
                ConfigFactory::class.java, it,
                "com.oplus.peldato.appcore.config.ConfigFactoryImpl"
            )
        }
        // The safe call resolves the Context only when a factory exists, so with no factory this
        // returns null without needing a Context.
        return factory?.build(
            (registry.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
        )
    }
}
