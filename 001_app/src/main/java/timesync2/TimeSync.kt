/*
 * Wraps an optional TimeSyncService so calibrate, start and stop return null or false when no
 * service is present, instead of failing.
 */
package timesync2

import com.oplus.pantaconnect.sdk.timesync.Offset
import com.oplus.pantaconnect.sdk.timesync.Options

class TimeSync(private val service: TimeSyncService?) {

    /**
     * 校准时钟
     */
    suspend fun calibrate(
        options: Options,
        forceSync: Boolean
    ): Offset? {
        // A failed Result also yields null, so callers cannot tell a failed fetch from a missing
        // service.
        return service?.fetchOffset(options, forceSync)?.getOrNull()
    }


    /**
     * 开启时钟同步
     */
    suspend fun start(options: Options): Options? {
        return service?.startSync(options)?.getOrNull()
    }

    /**
     * 停止时钟同步
     */
    suspend fun stop(options: Options): Boolean {
        // Stop returns a plain Boolean, so a missing service reads as false.
        return service?.stopSync(options) ?: false
    }
}
