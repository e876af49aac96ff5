package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import config.api.AssetResourceCopy
import config.api.ConfigFactory
import di.definition.DefinitionException

/**
 * Provider class responsible for constructing an instance of AssetResourceCopy.
 *
 * It dynamically loads the factory implementation from the classloader using the class name
 * string and makes use of `ConfigFactory` to build the `AssetResourceCopy` object from the
 * Context resolved in the registry.
 *
 * @param scope The ComponentBundle whose class loader loads the factory implementation.
 */
class ZalmeFenCopyProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> AssetResourceCopy? {
    /**
     * Loads the same ConfigFactory implementation as ConfigProvider and ConfigUpdaterProvider but
     * calls its buildZalmeFenCopy.
     */
    override fun invoke(registry: ComponentRegistry): AssetResourceCopy? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            ClassInstantiator.loadInstance(
                ConfigFactory::class.java, it,
                "com.oplus.peldato.appcore.config.ConfigFactoryImpl"
            )
        }
        // The Context argument is evaluated only for a non-null factory. A missing Context throws
        // DefinitionException, and a non-Context entry fails the cast.
        return factory?.buildZalmeFenCopy(
            (registry.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
        )
    }
}
