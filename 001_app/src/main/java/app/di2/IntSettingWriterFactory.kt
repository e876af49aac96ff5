package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import settings.IntSettingWriter
import settings.SettingsStore

class IntSettingWriterFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // This is the same SettingsStore lookup as the other settings factories, and as? sends
        // null and mistyped results to SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(SettingsStore::class.java) as? SettingsStore
        dependency ?: SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        return IntSettingWriter(dependency)
    }

    companion object {
        val instance = IntSettingWriterFactory()
    }
}
