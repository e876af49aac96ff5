/*
 * Supplies a BuildTimeSyncProvider whose buildTimeSync returns a new TimeSyncProxy, typed as
 * TimeSyncService, on every call.
 */
package com.oplus.peldato.netmgr

import androidx.annotation.Keep
import jalrara.BuildTimeSyncProvider
import timesync.TimeSyncProxy
import timesync2.TimeSyncService

@Keep
class JalraRaFactoryImpl : BuildTimeSyncProvider {
    override fun buildTimeSync(): TimeSyncService {
        return TimeSyncProxy()
    }
}
