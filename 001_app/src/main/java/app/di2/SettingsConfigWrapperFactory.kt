package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.di3.ComponentRegistry
import settings.SettingsConfigWrapper
import settings.SettingsStore

class SettingsConfigWrapperFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // as? turns a wrongly typed registration into null, so it reaches the same a_2.f branch as
        // a missing one.
        val dependency = registry.container.resolve(SettingsStore::class.java) as? SettingsStore
        dependency ?: a_2.f(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        return SettingsConfigWrapper(dependency)
    }

    companion object {
        val instance = SettingsConfigWrapperFactory()
    }
}
