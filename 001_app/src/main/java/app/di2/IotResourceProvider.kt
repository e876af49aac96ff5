package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.service2.ServiceFactory
import app.service2.ServiceInstance
import di.definition.DefinitionException

/**
 * Produces a ServiceInstance, which is the type that IotComponentProvider resolves from the
 * registry and wraps.
 */
class IotResourceProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> ServiceInstance? {
    override fun invoke(registry: ComponentRegistry): ServiceInstance? {
        val loader = scope.javaClass.classLoader
        val factory: ServiceFactory? = loader?.let {
            ClassInstantiator.loadInstance(
                ServiceFactory::class.java, it,
                "com.oplus.peldato.iot.IotResourceFactoryImpl"
            )
        }
        // Context is required only when a factory was loaded; otherwise this returns null without
        // touching the registry. The built instance is created (the IoT SDK's setup) before use.
        return factory?.build(
            (registry.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
        )?.apply { create() }
    }
}
