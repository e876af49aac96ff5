/*
 * Wraps the SettingsStore resolved from the container in a FlagHolder; a null or wrongly typed
 * result is logged, then `!!` throws NullPointerException.
 */
package app.di2

import log.Logger

import app.di3.ComponentRegistry
import app.flag.FlagHolder
import settings.SettingsStore

internal object FlagHolderFactory : Function1<ComponentRegistry, FlagHolder> {

    override fun invoke(param: ComponentRegistry): FlagHolder {
        val instance = param.container.resolve(SettingsStore::class.java) as? SettingsStore
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${SettingsStore::class.java}")
        }
        return FlagHolder(instance!!)
    }

}
