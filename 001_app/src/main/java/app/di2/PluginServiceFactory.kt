/*
 * Wraps the PluginDelegate resolved from the registry's container in a new PluginManager.
 */
package app.di2

import app.di3.ComponentRegistry
import kotlin.Function1
import com.oplus.peldato.plugin.PluginDelegate
import com.oplus.peldato.plugin.PluginManager

object PluginServiceFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val pluginDelegate = p1.container.resolve(PluginDelegate::class.java) as? PluginDelegate
    // The safe cast turns a missing or wrongly typed PluginDelegate into null, so either case
    // fails here with IllegalStateException.
    check(pluginDelegate != null) { "can not get the instance: ${PluginDelegate::class.java}[COMPONENT]" }
    return PluginManager(pluginDelegate)
  }
}
