/*
 * Builds a GameModeHolder from the SettingsStore in the container. A null result of the as? cast,
 * whether the entry is missing or of another type, is handed to SharedSteps.failMissingComponent
 * before the constructor call.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import gamemode.GameModeHolder
import settings.SettingsStore

object GameModeHolderProvider : (ComponentRegistry) -> GameModeHolder {
    override fun invoke(componentRegistry: ComponentRegistry): GameModeHolder {
        val settingsStore = componentRegistry.container.resolve(SettingsStore::class.java) as? SettingsStore
        if (settingsStore == null) {
            SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return GameModeHolder(settingsStore)
    }
}
