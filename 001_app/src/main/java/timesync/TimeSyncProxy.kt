/*
 * Fronts time synchronisation by forwarding fetch, start and stop calls to a SocketTimeSync
 * delegate, which is created on the first fetch or start whose Options carry socket options. The
 * delegate is kept in a field, so later calls reuse it whatever their details case, and stop
 * returns false until one exists. Fresh offsets are reported through the ListenerProxy and cached
 * per device id, and cached fetches read them back.
 */
package timesync


import app.logging.ServiceLogger.d as LOGD

import com.oplus.pantaconnect.sdk.timesync.Offset
import com.oplus.pantaconnect.sdk.timesync.Options

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

import timesync2.TimeSyncErrorException
import timesync2.TimeSyncParamsException
import timesync2.TimeSyncService

class TimeSyncProxy : TimeSyncService {
    private val configService by lazy(ConfigServiceResolver)
    private val metricsService by lazy(MetricsServiceResolver)
    /**
     * Holds the last offset per deviceId; it is filled only by non-cached fetches that succeed.
     */
    private val offsetCache = ConcurrentHashMap<String, Offset>()
    private val scope = CoroutineScope(Dispatchers.IO)
    private var delegate: SocketTimeSync? = null
    /**
     * Set on every startSync once the delegate returns, whether or not its result succeeded;
     * cleared only by a successful stop.
     */
    private val running = AtomicBoolean(false)
    private val deviceTypeProvider by lazy(DeviceTypeProvider)

    override suspend fun fetchOffset(options: Options, fromCache: Boolean): Result<Offset> {
        LOGD(TAG, "calibrate fromCache:$fromCache")
        // check offset
        if (fromCache) {
            // A cache miss fails with code 4 instead of falling through to a live calibration.
            val offset = offsetCache[options.deviceId] ?: return Result.failure(
                TimeSyncErrorException(
                    4,
                    "Offset is null"
                )
            )
            return Result.success(offset)
        }
        // Only SOCKETOPTIONS builds a delegate; any other case leaves it null, and the call then
        // fails with TimeSyncParamsException.
        if (delegate == null) {
            delegate = when (options.detailsCase) {
                Options.DetailsCase.SOCKETOPTIONS -> SocketTimeSync()
                else -> null
            }
        }
        val delegate = delegate ?: return Result.failure(TimeSyncParamsException())
        val result = delegate.fetchOffset(options, false)
        // A failed result skips reporting and leaves any earlier cached offset in place.
        result.getOrNull()?.let { offset ->
            // report the calibrated offset
            metricsService.forwardError(
                71,
                options.deviceId,
                "offset",
                offset.toByteString().toString()
            )
            offsetCache[options.deviceId] = offset
        }
        return result
    }

    override suspend fun startSync(options: Options): Result<Options> {
        LOGD(TAG, "start")
        if (delegate == null) {
            delegate = when (options.detailsCase) {
                Options.DetailsCase.SOCKETOPTIONS -> SocketTimeSync()
                else -> null
            }
        }
        val delegate = delegate ?: return Result.failure(TimeSyncParamsException())
        val result = delegate.startSync(options)
        running.set(true)
        return result
    }

    override suspend fun stopSync(options: Options): Boolean {
        LOGD(TAG, "stop")
        val delegate = delegate ?: return false
        val result = delegate.stopSync(options)
        if (result) {
            running.set(false)
        }
        return result
    }

    companion object {
        private const val TAG = "TimeSyncProxy"
    }
}
