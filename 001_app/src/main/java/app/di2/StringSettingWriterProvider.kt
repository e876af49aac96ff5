package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import settings.SettingsStore
import settings.StringSettingWriter

/**
 * Builds a StringSettingWriter over the shared SettingsStore and never returns null.
 */
object StringSettingWriterProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(SettingsStore::class.java)
        // Null or a non-SettingsStore value goes to SharedSteps.failMissingComponent.
        val settingsStore: SettingsStore = if (resolved !is SettingsStore) {
            SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val writer = StringSettingWriter(
            settingsStore
        )

        return writer
    }
}
