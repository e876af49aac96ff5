/*
 * Loads a DeviceIdsFactory implementation by class name and asks it to build DeviceIds from the
 * registry's Context. A missing loader or factory yields null, while a missing Context throws.
 */
package app.di2

import android.content.Context
import di.definition.DefinitionException
import app.util.DeviceIds
import app.util.DeviceIdsFactory
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry

class StdIdBuilder(val hostContext: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        val classLoader: ClassLoader? = hostContext::class.java.classLoader
        var factory: DeviceIdsFactory? = null
        // The loader comes from the bundle's runtime class. When it is null, the builder returns
        // null without touching the registry.
        if (classLoader != null) {
            factory = ClassInstantiator.loadInstance(
                classType = DeviceIdsFactory::class.java,
                classLoader = classLoader,
                className = "com.oplus.peldato.stdid.StdIdFactoryImpl"
            )
        }
        var deviceIds: DeviceIds? = null
        if (factory != null) {
            // Context is resolved only when a factory exists. Its absence throws "can not resolve
            // class: android.content.Context".
            val context = registry.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
            deviceIds = factory.build(context)
        }
        return deviceIds
    }
}
