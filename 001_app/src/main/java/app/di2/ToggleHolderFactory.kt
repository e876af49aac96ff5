/*
 * Wraps the SettingsStore resolved from the container in a ToggleHolder, the same type
 * FlagHolderFactory resolves; when it is missing, the error is logged and `!!` throws
 * NullPointerException.
 */
package app.di2

import log.Logger

import app.di3.ComponentRegistry
import app.toggle.ToggleHolder
import settings.SettingsStore

internal object ToggleHolderFactory : Function1<ComponentRegistry, ToggleHolder> {

    override fun invoke(param: ComponentRegistry): ToggleHolder {
        val instance = param.container.resolve(SettingsStore::class.java) as? SettingsStore
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${SettingsStore::class.java}")
        }
        return ToggleHolder(instance!!)
    }

}
