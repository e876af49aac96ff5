/*
 * Creates a SettingsWrapper over the SettingsStore resolved from the registry's container,
 * producing a new wrapper on every invoke call.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import settings.SettingsStore
import settings.SettingsWrapper

object SettingsWrapperProvider : (ComponentRegistry) -> SettingsWrapper {
    override fun invoke(registry: ComponentRegistry): SettingsWrapper {
        val obj = registry.container.resolve(SettingsStore::class.java)
        // The cast maps results of the wrong type to null, the same as a failed lookup.
        val instance = obj as? SettingsStore
        if (instance == null) {
            SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // If failMissingComponent returns, the !! throws NullPointerException.
        return SettingsWrapper(instance!!)
    }
}
