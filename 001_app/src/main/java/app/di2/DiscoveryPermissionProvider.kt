/*
 * Loads a DelegateFactory by class name through host's class loader and calls build with the
 * Context resolved from the registry's container.
 */
package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import di.definition.DefinitionException
import net.welmetro.DelegateFactory

class DiscoveryPermissionProvider(val host: ComponentBundle) : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // The Context is looked up only after a factory is loaded, so a null loader or factory
        // returns null first, while a missing Context then throws DefinitionException.
        return ClassInstantiator.loadInstance(
            DelegateFactory::class.java,
            host.javaClass.classLoader ?: return null,
            "com.oplus.pantaconnect.appcore.permission.controller.DiscoveryPermissionFactoryImpl"
        )?.build(
            (registry.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")) as Context
        )
    }
}
