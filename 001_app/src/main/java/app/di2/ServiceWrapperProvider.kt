/*
 * Builds a ServiceWrapper from the registry's SettingsStore.
 */
package app.di2

import di.definition.DefinitionException
import app.di3.ComponentRegistry
import settings.SettingsStore
import app.holder.ServiceWrapper

object ServiceWrapperProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(SettingsStore::class.java)
        // Unlike the other SettingsStore consumers here, a null throws DefinitionException
        // directly, with the message "can not resolve class: " plus SettingsStore's qualified
        // name.
        val settingsStore: SettingsStore = if (resolved != null) {
            resolved
        } else {
            throw DefinitionException("can not resolve class: ${SettingsStore::class.java.name}")
        }

        val wrapper = ServiceWrapper(
            settingsStore
        )

        return wrapper
    }
}
