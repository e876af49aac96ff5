/*
 * Creates a MatterRequestDispatcher from the BridgeContext resolved from the registry's container;
 * a null or wrongly typed context is logged, then `!!` throws NullPointerException.
 */
package app.di2

import log.Logger

import app.di3.ComponentRegistry
import app.dispatch.BridgeContext
import com.oplus.peldato.plugin.MatterRequestDispatcher

internal object PluginDispatcherFactory : Function1<ComponentRegistry, MatterRequestDispatcher> {

    override fun invoke(param: ComponentRegistry): MatterRequestDispatcher {
        val instance = param.container.resolve(BridgeContext::class.java) as? BridgeContext
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${BridgeContext::class.java}")
        }
        return MatterRequestDispatcher(instance!!)
    }

}
