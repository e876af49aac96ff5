package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import app.wrapper.ValueHolder
import settings.SettingsStore

/**
 * Provides an instance of [ValueHolder] that wraps the [SettingsStore] resolved from the registry.
 */
object SettingsDependentProvider : (ComponentRegistry) -> ValueHolder {
    override fun invoke(registry: ComponentRegistry): ValueHolder {
        val create = registry.container.resolve(SettingsStore::class.java)
        // A resolved object of another type is treated as absent instead of failing a cast. If
        // SharedSteps.failMissingComponent returns, ValueHolder receives null.
        val store = create as? SettingsStore
        if (store == null) {
            SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return ValueHolder(store)
    }
}
