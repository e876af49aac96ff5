/*
 * Builds the discovery core by loading a FusionSessionBuilder implementation by name through the
 * host bundle's class loader and returning the result of its build().
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.fusion.FusionSessionBuilder

/**
 * 工厂：通过 [FusionSessionBuilder] 构建发现核心。
 *
 * @property host 宿主组件捆绑。
 */
class DiscoveryCoreBuilder(private val host: ComponentBundle) : (ComponentRegistry) -> Any? {

    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader = host.javaClass.classLoader ?: return null
        // A null instance from loadInstance short-circuits the safe call, so the registry gets
        // null.
        return ClassInstantiator.loadInstance<FusionSessionBuilder>(
            FusionSessionBuilder::class.java, classLoader,
            "com.oplus.pantaconnect.discovery.entry.DiscoveryCoreFactoryImpl"
        )?.build()
    }
}
