package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import holders.BooleanHolder
import settings.SettingsStore

class BooleanHolderFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // This shares the SettingsStore lookup with the other factories, and a null or wrongly
        // typed result goes to SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(SettingsStore::class.java) as? SettingsStore
        dependency ?: SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        return BooleanHolder(dependency)
    }

    companion object {
        val instance = BooleanHolderFactory()
    }
}
