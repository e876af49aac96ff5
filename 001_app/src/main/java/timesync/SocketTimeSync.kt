/*
 * Turns a callback-driven ConfigHolder, resolved lazily from the service container, into
 * suspending start, calibrate and stop calls. Each start or calibration resolves the endpoint and
 * registers a callback with markBegin. It then replaces its CompletableDeferred field, triggers
 * the engine and waits up to 2000 ms for the callback to complete that deferred. The callback
 * completes both fields, so whichever are still pending take the same offset.
 */
package timesync

import app.timesync.ConfigHolder
import app.timesync.TimeSyncEndpoint
import com.oplus.pantaconnect.sdk.timesync.Offset
import com.oplus.pantaconnect.sdk.timesync.Options
import java.net.InetAddress
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timesync2.TimeSyncTimeoutException

class SocketTimeSync : TimeSyncBase() {

    private val socketSyncCore get() = syncService.value as ConfigHolder

    private val syncService = lazy(SyncServiceResolver.instance)

    private var startJob = CompletableDeferred<Result<Options>>()
    private var calibrateJob = CompletableDeferred<Result<Offset>>()

    override suspend fun fetchOffset(parameter: Options, needUpdateMasterTime: Boolean): Result<Offset> {
        // An unresolvable host throws before any marker is set.
        socketSyncCore.config?.markBegin(toOwkTimeSyncRequestWrapper(parameter)) { complete(parameter, it) }
        // Created after markBegin and before markStart, so an offset produced by markStart
        // completes the deferred awaited below.
        calibrateJob = CompletableDeferred<Result<Offset>>()
        socketSyncCore.config?.markStart()

        // Wait up to 2 s for the result; on timeout the pending job is cancelled and a failure is returned.
        val job = calibrateJob
        val timeoutResult = Result.failure<Offset>(TimeSyncTimeoutException())
        val result = withTimeoutOrNull(2000) {
            job.await()
        } ?: timeoutResult.also { job.cancel(null) }
        // The end and stop marks run after both a result and a timeout.
        socketSyncCore.config?.markEnd()
        socketSyncCore.config?.markStop()
        return result
    }

    /**
     * Same wait as fetchOffset, triggered by markCalibrate instead, with no end or stop marks.
     * Success returns the given options unchanged.
     */
    override suspend fun startSync(parameter: Options): Result<Options> {
        socketSyncCore.config?.markBegin(toOwkTimeSyncRequestWrapper(parameter)) { complete(parameter, it) }
        startJob = CompletableDeferred<Result<Options>>()
        socketSyncCore.config?.markCalibrate()
        val job = startJob
        val timeoutResult = Result.failure<Options>(TimeSyncTimeoutException())
        return withTimeoutOrNull(2000) {
            job.await()
        } ?: timeoutResult.also { job.cancel(null) }
    }

    override suspend fun stopSync(parameter: Options): Boolean {
        toOwkTimeSyncRequestWrapper(parameter)
        socketSyncCore.config?.markStop()
        // A null config skips the stop mark and returns false.
        return socketSyncCore.config?.finish() ?: false
    }

    /** The engine's offsets complete the waits: a start with its options, a calibration with the offset. */
    private fun complete(parameter: Options, offset: Long) {
        // Completing a deferred that is already completed or cancelled has no effect, so a
        // repeated or late callback keeps the first outcome.
        startJob.complete(Result.success(parameter))
        calibrateJob.complete(Result.success(Offset.newBuilder().setOffset(offset).build()))
    }

    private suspend fun toOwkTimeSyncRequestWrapper(options: Options): TimeSyncEndpoint {
        // Resolution runs on the IO dispatcher because the lookup may block on a name query.
        val ip = withContext(Dispatchers.IO) { InetAddress.getByName(options.socketOptions.ip) }
        val port = options.socketOptions.port
        return TimeSyncEndpoint(ip, port)
    }
}
