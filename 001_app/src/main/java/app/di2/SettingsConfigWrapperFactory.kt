package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import settings.SettingsConfigWrapper
import settings.SettingsStore

class SettingsConfigWrapperFactory : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any? {
        // as? turns a wrongly typed registration into null, so it reaches the same SharedSteps.failMissingComponent branch as
        // a missing one.
        val dependency = registry.container.resolve(SettingsStore::class.java) as? SettingsStore
        dependency ?: SharedSteps.failMissingComponent(SettingsStore::class.java, "can not get the instance: ", "[COMPONENT]")
        return SettingsConfigWrapper(dependency)
    }

    companion object {
        val instance = SettingsConfigWrapperFactory()
    }
}
