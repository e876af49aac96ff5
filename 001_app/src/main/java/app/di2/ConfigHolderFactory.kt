/*
 * Wraps the TimeSyncConfig resolved from the registry's container in a new ConfigHolder on each
 * call, logging under the "[COMPONENT]" tag when it is missing.
 */
package app.di2

import log.Logger

import app.di3.ComponentRegistry
import app.timesync.ConfigHolder
import app.timesync.TimeSyncConfig

internal object ConfigHolderFactory : Function1<ComponentRegistry, ConfigHolder> {

    override fun invoke(param: ComponentRegistry): ConfigHolder {
        // `as?` turns a result of another type into null, so a wrong type is handled like a
        // missing instance.
        val instance = param.container.resolve(TimeSyncConfig::class.java) as? TimeSyncConfig
        // A missing TimeSyncConfig is only logged; the !! below then throws
        // NullPointerException.
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${TimeSyncConfig::class.java}")
        }
        return ConfigHolder(instance!!)
    }

}
