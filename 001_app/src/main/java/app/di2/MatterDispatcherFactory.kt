/*
 * Loads a BridgeContextBuilder implementation by name through the host bundle's class loader and
 * returns the result of its build(), or null if the class loader or the loaded instance is null.
 */
package app.di2

import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import app.dispatch.BridgeContextBuilder

internal class MatterDispatcherFactory(private val host: ComponentBundle) : Function1<ComponentRegistry, Any?> {

    override fun invoke(param: ComponentRegistry): Any? {
        return host.javaClass.classLoader?.let {
            return@let ClassInstantiator.loadInstance<BridgeContextBuilder>(BridgeContextBuilder::class.java, it, "com.oplus.peldato.pluginmgr.MatterDispatcherFactoryImpl")
        }?.build()
    }

}
