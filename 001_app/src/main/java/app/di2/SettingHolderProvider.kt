/*
 * Wraps the registry's SettingsStore in a new SettingHolder, passing it as the named setting
 * argument.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import settings.SettingHolder
import settings.SettingsStore

object SettingHolderProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(SettingsStore::class.java)
        // Null or a non-SettingsStore value goes to SharedSteps.failMissingComponent.
        val settingsStore: SettingsStore = if (resolved !is SettingsStore) {
            SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val holder = SettingHolder(
            setting = settingsStore
        )

        // The same SettingsStore lookup also feeds StringSettingWriterProvider,
        // TouchToggleStateProvider and ServiceWrapperProvider.
        return holder
    }
}
