/*
 * Resolves the SettingsStore from the registry's container and wraps it in a new ConfigWrapperA. A
 * value that is absent or not a SettingsStore is first reported to
 * SharedSteps.failMissingComponent.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import settings.ConfigWrapperA
import settings.SettingsStore

object ConfigWrapperProvider : (ComponentRegistry) -> ConfigWrapperA {
    override fun invoke(componentRegistry: ComponentRegistry): ConfigWrapperA {
        val settingsStore = componentRegistry.container.resolve(SettingsStore::class.java) as? SettingsStore
        if (settingsStore == null) {
            SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return ConfigWrapperA(settingsStore)
    }
}
