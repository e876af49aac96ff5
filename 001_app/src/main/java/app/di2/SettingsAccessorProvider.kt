/*
 * Wraps the SettingsStore resolved from the registry's container in a new SettingsAccessor each
 * time the provider is invoked.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import settings.SettingsAccessor
import settings.SettingsStore

object SettingsAccessorProvider : (ComponentRegistry) -> SettingsAccessor {
    override fun invoke(registry: ComponentRegistry): SettingsAccessor {
        val obj = registry.container.resolve(SettingsStore::class.java)
        // A missing store and an object of another type both reach the failure branch as null.
        val instance = obj as? SettingsStore
        if (instance == null) {
            SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        // The !! throws NullPointerException if the failure call did not throw.
        return SettingsAccessor(instance!!)
    }
}
