package app.di2

import app.di3.ComponentRegistry
import multiscreen.MultiScreenSwitch
import settings.SettingsStore

/**
 * 工厂：提供 [MultiScreenSwitch]。
 */
class DataRelayComponentFactory : (ComponentRegistry) -> Any {

    override fun invoke(registry: ComponentRegistry): Any {
        // A null or mismatched resolution makes the safe cast null. SharedSteps.failMissingComponent then receives the class
        // and message before construction.
        val settingStore = registry.resolver.resolve(SettingsStore::class.java) as? SettingsStore
        if (settingStore == null) {
            androidx.datastore.preferences.protobuf.SharedSteps.failMissingComponent(
                SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]"
            )
        }
        return MultiScreenSwitch(settingStore)
    }
}
