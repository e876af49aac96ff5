/*
 * Internal factory that wraps the resolved TimeSyncService in a new TimeSync. A missing or wrongly
 * typed service is reported to SharedSteps.failMissingComponent before the constructor runs.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import timesync2.TimeSync
import timesync2.TimeSyncService

internal object TimeSyncProvider : (ComponentRegistry) -> TimeSync {
    override fun invoke(componentRegistry: ComponentRegistry): TimeSync {
        val timeSyncService = componentRegistry.container.resolve(TimeSyncService::class.java) as? TimeSyncService
        if (timeSyncService == null) {
            SharedSteps.failMissingComponent(TimeSyncService::class.java, "can not get the instance: ", "[COMPONENT]")
        }
        return TimeSync(timeSyncService)
    }
}
