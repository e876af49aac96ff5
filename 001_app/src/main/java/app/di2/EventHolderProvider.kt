/*
 * Resolves SettingsStore and returns a new EventHolder over it. Because of the as? cast, an entry
 * of another type is treated like a missing one and goes to SharedSteps.failMissingComponent.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import holders.EventHolder
import settings.SettingsStore

object EventHolderProvider : (ComponentRegistry) -> EventHolder {
    override fun invoke(componentRegistry: ComponentRegistry): EventHolder {
        val settingsStore = componentRegistry.container.resolve(SettingsStore::class.java) as? SettingsStore
        if (settingsStore == null) {
            SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return EventHolder(settingsStore)
    }
}
