package app.di2

import log.Logger

import app.di3.ComponentRegistry
import app.timesync.ConfigHolder
import app.timesync.TimeSyncConfigSource

internal object ConfigHolderFactory : Function1<ComponentRegistry, ConfigHolder> {

    override fun invoke(param: ComponentRegistry): ConfigHolder {
        val instance = param.container.resolve(TimeSyncConfigSource::class.java) as? TimeSyncConfigSource
        // A missing TimeSyncConfigSource is only logged; the !! below then throws
        // NullPointerException.
        if (instance == null) {
            Logger.e("[COMPONENT]", "can not get the instance: ${TimeSyncConfigSource::class.java}")
        }
        return ConfigHolder(instance!!)
    }

}
