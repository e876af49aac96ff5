package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import registry.DeviceRegistry
import settings.SettingsStore

class DeviceRegistryFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // DeviceRegistry is built over the resolved SettingsStore, and null or mistyped lookups
        // are reported through SharedSteps.failMissingComponent.
        val dependency = registry.container.resolve(SettingsStore::class.java) as? SettingsStore
        dependency ?: SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        return DeviceRegistry(dependency)
    }

    companion object {
        val instance = DeviceRegistryFactory()
    }
}
