package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import settings.ConfigWrapperE
import settings.SettingsStore

/**
 * Same lookup as SettingsDependentProvider, but the resolved SettingsStore is wrapped in
 * ConfigWrapperE instead of ValueHolder.
 */
object SettingsUpdaterProvider : (ComponentRegistry) -> ConfigWrapperE {
    /**
     * This function is responsible for resolving an instance of the `ConfigWrapperE` class.
     *
     * @param registry The `ComponentRegistry` used to resolve the `SettingsStore`.
     * @return A new instance of `ConfigWrapperE` wrapping the `SettingsStore`.
     *
     * The function works by first attempting to resolve an instance of `SettingsStore` from the provided
     * registry. If the resolved instance is not of type `SettingsStore`, it is treated as `null`.
     * If the `SettingsStore` instance cannot be retrieved, the failure is reported.
     *
     * Finally, the function returns the `SettingsStore` instance wrapped in a new instance of `ConfigWrapperE`.
     */
    override fun invoke(registry: ComponentRegistry): ConfigWrapperE {
        val create = registry.container.resolve(SettingsStore::class.java)
        // A registered object of the wrong type becomes null here instead of throwing, so
        // ConfigWrapperE receives null if SharedSteps.failMissingComponent returns.
        val settingsStore = create as? SettingsStore
        if (settingsStore == null) {
            SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return ConfigWrapperE(settingsStore)
    }
}
