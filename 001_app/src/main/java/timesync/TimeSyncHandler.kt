/*
 * Contract for the suspending calibrate, start and stop operations that the stream request
 * processors invoke.
 */
package timesync

import com.oplus.pantaconnect.sdk.timesync.Offset
import com.oplus.pantaconnect.sdk.timesync.Options

interface TimeSyncHandler {
    suspend fun calibrate(request: Options, fromCache: Boolean): Offset?
    suspend fun start(request: Options): Options?
    suspend fun stop(request: Options): Boolean
}
