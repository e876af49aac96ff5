package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import di.definition.DefinitionException
import settings.SettingsBuilder
import settings.SettingsStore

/**
 * SettingsProvider is responsible for resolving and providing an instance of the SettingsStore.
 * It leverages the provided ComponentBundle scope to locate the appropriate SettingsBuilder
 * implementation and builds the SettingsStore instance using a resolved Context.
 *
 * @param scope The ComponentBundle instance whose class loader loads the appropriate
 *              SettingsBuilder implementation.
 */
class SettingsProvider(private val scope: ComponentBundle) : (ComponentRegistry) -> SettingsStore? {
    /**
     * Builds the SettingsStore type that SettingsDependentProvider and SettingsUpdaterProvider
     * resolve from the registry.
     */
    override fun invoke(registry: ComponentRegistry): SettingsStore? {
        val loader = scope.javaClass.classLoader
        val factory = loader?.let {
            ClassInstantiator.loadInstance(
                SettingsBuilder::class.java, it,
                "com.oplus.peldato.settingslib.SettingsFactoryImpl"
            )
        }
        // A null factory returns null before Context is resolved, but with a factory present a
        // missing Context throws DefinitionException.
        return factory?.build(
            (registry.container.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
        )
    }
}
