/*
 * Declares a single factory method that supplies a TimeSyncService.
 */
package jalrara

import timesync2.TimeSyncService

interface BuildTimeSyncProvider {
    fun buildTimeSync(): TimeSyncService
}
