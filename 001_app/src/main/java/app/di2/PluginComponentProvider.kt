package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import com.oplus.peldato.plugin.InitiatorHolder
import com.oplus.peldato.plugin.PluginInitiator

/**
 * Provides an [InitiatorHolder] instance using the [PluginInitiator] resolved
 * from the registry.
 */
object PluginComponentProvider : (ComponentRegistry) -> InitiatorHolder {
    override fun invoke(registry: ComponentRegistry): InitiatorHolder {
        val create = registry.container.resolve(PluginInitiator::class.java)
        // A registered object of another type counts as absent, so if SharedSteps.failMissingComponent returns,
        // InitiatorHolder is constructed with null.
        val pluginInitiator = create as? PluginInitiator
        if (pluginInitiator == null) {
            SharedSteps.failMissingComponent(PluginInitiator::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return InitiatorHolder(pluginInitiator)
    }
}
