/*
 * Resolves the PluginState from the registry's container and wraps it in a new StateHolder on each
 * invoke call.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import host.PluginState
import host.StateHolder

object StateHolderProvider : (ComponentRegistry) -> StateHolder {
    override fun invoke(registry: ComponentRegistry): StateHolder {
        val obj = registry.container.resolve(PluginState::class.java)
        // A result that is not a PluginState becomes null here and is reported as missing.
        val instance = obj as? PluginState
        if (instance == null) {
            SharedSteps.failMissingComponent(PluginState::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // The !! throws NullPointerException if failMissingComponent returned.
        return StateHolder(instance!!)
    }
}
