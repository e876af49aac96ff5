/*
 * Suspending contract for a time sync backend: fetch a clock offset, optionally forced, start
 * syncing with given options, and stop it.
 */
package timesync2

import com.oplus.pantaconnect.sdk.timesync.Offset
import com.oplus.pantaconnect.sdk.timesync.Options

interface TimeSyncService {
    suspend fun fetchOffset(
        options: Options,
        forceSync: Boolean
    ): Result<Offset>

    suspend fun startSync(
        options: Options
    ): Result<Options>

    suspend fun stopSync(
        options: Options
    ): Boolean
}
