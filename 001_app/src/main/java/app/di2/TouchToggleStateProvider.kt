/*
 * Builds a TouchToggleState from the registry's SettingsStore, passed positionally as the only
 * constructor argument.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import settings.SettingsStore
import nfcsettings.TouchToggleState

object TouchToggleStateProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(SettingsStore::class.java)
        // Only a non-null SettingsStore passes through; null or another type goes to SharedSteps.failMissingComponent.
        val settingsStore: SettingsStore = if (resolved !is SettingsStore) {
            SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val toggleState = TouchToggleState(
            settingsStore
        )

        // Each invocation returns a new TouchToggleState. The object keeps no fields, so it holds
        // no state across calls.
        return toggleState
    }
}
