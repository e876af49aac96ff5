/*
 * Keeps the latest discovery result of each kind in concurrent maps and ages them out. saveResult
 * stores an entry by its key, and its first call also starts one background loop. That loop waits
 * on the timer held by lazyTimer, and whenever a wait ends without a reset signal it passes each
 * expired result the timer hands back to removeLostResult. removeLostResult drops the entry from
 * its map, logs it, and tells the clients held by callbackHub that the device or service is gone;
 * for some kinds it also tells the matching output source. While a source field is null, its part
 * of the notice is skipped, but the entry is still removed.
 */
package app.discovery.result

import discovery4.DiscoverContainer
import app.listener2.DiscResultId
import app.log5.DiscLog.logError
import app.log5.DiscLog.logErrorWithTag
import app.log5.DiscLog.logWarningWithTag
import app.service.api.LogSink
import app.service.api.ResultListener
import discovery.output.CloudDiscoveredResultOutput
import discovery.output.ModelIdDiscoveredResultOutput
import discovery.output.SdpAnnounceResultOutput
import discovery.output.SenselessDiscoveredResultOutput
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

private const val TAG = "AgingDiscResultRepository"

class AgingDiscResultRepository {
    /**
     * Each AgingEntry kind has its own map keyed by DiscResultId. Saving an entry whose key is
     * already present replaces the older one, so each map holds at most one entry per key.
     */
    val cachedCloudDevices = ConcurrentHashMap<DiscResultId, AgingEntry.PendingPair>()

    val cachedPluginResults = ConcurrentHashMap<DiscResultId, AgingEntry.PendingNsdSession>()

    val cachedNsdResults = ConcurrentHashMap<DiscResultId, AgingEntry.PendingConnect>()

    // service discovery
    val cachedServiceResults = ConcurrentHashMap<DiscResultId, AgingEntry.PendingAdvert>()
    val cachedSystemServiceResults = ConcurrentHashMap<DiscResultId, AgingEntry.PendingScan>()

    val cachedTapServiceResults = ConcurrentHashMap<DiscResultId, AgingEntry.PendingSecure>()
    val cachedDistanceServiceResults = ConcurrentHashMap<DiscResultId, AgingEntry.PendingBeacon>()

    val cachedSdpResults = ConcurrentHashMap<DiscResultId, AgingEntry.PendingLink>()

    val cachedBleCloudResults = ConcurrentHashMap<DiscResultId, AgingEntry.PendingSync>()

    /**
     * The timer is built on first use, which is the first pass of the aging loop, and it gets this
     * repository; Kotlin's lazy builds it only once, even across threads.
     */
    val lazyTimer = lazy {
        AppServicesBean(repository = this)
    }
    /**
     * Set by the first saveResult call; later calls see true and skip launching the loop.
     */
    val agingStarted = AtomicBoolean(false)
    val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Holds the aging loop's job once it has started; null until the first save.
     */
    var agingJob: Job? = null

    /**
     * Called by the aging loop for each expired entry. The entry's type decides which map is
     * searched and which callbacks fire; PendingScan, PendingSecure and PendingBeacon all go
     * through notifySystemServiceLost overloads.
     */
    fun removeLostResult(result: AgingEntry) {
        when (result) {
            is AgingEntry.PendingPair -> {
                val removed = cachedCloudDevices.remove(result.key)
                // remove returns null when the key is absent, so only the call that actually
                // removed the entry logs and notifies; an entry expired twice, or already gone,
                // gives no second lost event.
                if (removed != null) {
                    logWarningWithTag(
                        TAG,
                        "lost cachedDeviceDiscResult, id=${removed.key}",
                    )
                    callbackHub?.apply {
                        notifyDeviceLost(this, removed)
                    }
                    pluginSource?.apply {
                        deviceInfoCallback?.dispatch(removed.buildRequest(), false)
                    }
                }
            }
            is AgingEntry.PendingNsdSession -> {
            }
            is AgingEntry.PendingAdvert -> {
                val removed = cachedServiceResults.remove(result.key)
                if (removed != null) {
                    logWarningWithTag(
                        TAG,
                        "lost cachedServiceDiscResult, id=${removed.key}",
                    )
                    callbackHub?.apply {
                        notifyServiceLost(this, removed)
                    }
                }
            }
            is AgingEntry.PendingConnect -> {
                val removed = cachedNsdResults.remove(result.key)
                if (removed != null) {
                    logWarningWithTag(
                        TAG,
                        "lost cachedNsdDeviceIdDiscResult, id=${removed.key}",
                    )
                    callbackHub?.apply {
                        notifyNsdDeviceIdLost(this, removed)
                    }
                }
            }
            is AgingEntry.PendingLink -> {
                // Unlike the branches above, this one notifies before touching the map, and it
                // does so even if the key is no longer cached; the entry is removed only after
                // every callback has run.
                logWarningWithTag(
                    TAG,
                    "lost cachedSdpDeviceDiscResult, id=${result.key}",
                )
                callbackHub?.apply {
                    notifySdpDeviceLost(this, result)
                }
                // Both the device-info and announce callbacks of the SDP output are told, each
                // with a request from a separate buildRequest call.
                sdpSource?.apply {
                    deviceInfoCallback?.dispatch(result.buildRequest(), false)
                    announceCallback?.dispatch(result.buildRequest(), false)
                }
                cachedSdpResults.remove(result.key)
            }
            is AgingEntry.PendingScan -> {
                val removed = cachedSystemServiceResults.remove(result.key)
                if (removed != null) {
                    logErrorWithTag(TAG, "lostCachedSystemServiceDiscResult, id=${removed.key}")
                    callbackHub?.apply {
                        notifySystemServiceLost(this, removed)
                    }
                }
            }
            is AgingEntry.PendingSync -> {
                // Same order as the SDP branch: clients and the cloud output are notified first,
                // then the key is removed, whether or not it was cached.
                logWarningWithTag(
                    TAG,
                    "lost cachedCloudDeviceDiscResult, id=${result.key}",
                )
                callbackHub?.apply {
                    notifyCloudDeviceLost(this, result)
                }
                cloudSource?.apply {
                    deviceInfoCallback?.dispatch(result.buildRequest(), false)
                }

                cachedBleCloudResults.remove(result.key)
            }
            is AgingEntry.PendingSecure -> {
                // Tap and distance service results take the same client notice path as system
                // service results, through overloads typed for their entries.
                val removed = cachedTapServiceResults.remove(result.key)
                if (removed != null) {
                    logErrorWithTag(TAG, "lostCachedTapServiceDiscResult, id=${removed.key}")
                    callbackHub?.apply {
                        notifySystemServiceLost(this, removed)
                    }
                }
            }
            is AgingEntry.PendingBeacon -> {
                val removed = cachedDistanceServiceResults.remove(result.key)
                if (removed != null) {
                    logErrorWithTag(
                        TAG,
                        "lostCachedDistanceServiceDiscResult, id=${removed.key}",
                    )
                    callbackHub?.apply {
                        notifySystemServiceLost(this, removed)
                    }
                }
            }
        }
    }

    /**
     * Output targets set from outside. Each is optional, and a null one just skips its part of the
     * lost notice in removeLostResult.
     */
    var callbackHub: DiscoverContainer? = null
    var cloudSource: CloudDiscoveredResultOutput? = null
    var pluginSource: ModelIdDiscoveredResultOutput? = null
    var systemServiceSource: ResultListener? = null
    var nsdSource: SenselessDiscoveredResultOutput? = null
    var tapSource: LogSink? = null
    var sdpSource: SdpAnnounceResultOutput? = null

    /** The discovery core factory's names for the sources above. */
    var discoverContainer: DiscoverContainer? get() = callbackHub; set(value) { callbackHub = value }
    var cloudOutput: CloudDiscoveredResultOutput? get() = cloudSource; set(value) { cloudSource = value }
    var modelIdOutput: ModelIdDiscoveredResultOutput? get() = pluginSource; set(value) { pluginSource = value }
    var dispatchingListener: ResultListener? get() = systemServiceSource; set(value) { systemServiceSource = value }
    var senselessOutput: SenselessDiscoveredResultOutput? get() = nsdSource; set(value) { nsdSource = value }
    var nsdScanner: LogSink? get() = tapSource; set(value) { tapSource = value }
    var sdpAnnounceOutput: SdpAnnounceResultOutput? get() = sdpSource; set(value) { sdpSource = value }

    /**
     * Copies the values into a new list, so callers get a snapshot that later saves and removals
     * do not change.
     */
    fun getCachedDeviceResults(): List<AgingEntry.PendingPair> {
        return cachedCloudDevices.mapTo(ArrayList(cachedCloudDevices.size)) { it.value }
            .toList()
    }

    fun getCachedSdpDeviceResults(): List<AgingEntry.PendingLink> {
        return cachedSdpResults.mapTo(ArrayList(cachedSdpResults.size)) { it.value }
            .toList()
    }

    // Waits for the aging timer within the given time; a timeout counts as false.
    private suspend fun awaitAgingSignal(timeoutMs: Long): Boolean {
        return withTimeoutOrNull(timeoutMs) {
            lazyTimer.value.awaitReset()
        } ?: false
    }

    fun saveResult(discoveredResult: AgingEntry) {
        // compareAndSet lets only one caller launch the loop, even if several threads save their
        // first result at the same time.
        if (agingStarted.compareAndSet(false, true)) {
            agingJob = scope.launch {
                val timer = lazyTimer.value
                while (isActive) {
                    // A wait that times out, or a false signal, triggers an expiry pass; a true
                    // signal just starts a new wait. For example, with intervalMs at 5000, entries
                    // are swept only after 5 seconds pass with no reset.
                    if (!awaitAgingSignal(timer.intervalMs)) {
                        timer.takeExpiredResults().forEach {
                            removeLostResult(it)
                        }
                    }
                }
            }
            logWarningWithTag(TAG, "aging Begin. $agingJob")
        }
        when (discoveredResult) {
            is AgingEntry.PendingPair -> {
                cachedCloudDevices[discoveredResult.key] = discoveredResult
            }

            is AgingEntry.PendingNsdSession -> {
                cachedPluginResults[discoveredResult.key] = discoveredResult
            }

            is AgingEntry.PendingAdvert -> {
                cachedServiceResults[discoveredResult.key] = discoveredResult
            }

            is AgingEntry.PendingConnect -> {
                cachedNsdResults[discoveredResult.key] = discoveredResult
            }

            is AgingEntry.PendingLink -> {
                cachedSdpResults[discoveredResult.key] = discoveredResult
            }

            is AgingEntry.PendingScan -> {
                logError("saveCacheSystemServiceResultAging, callback type: ${discoveredResult.callbackType}")
                cachedSystemServiceResults[discoveredResult.key] = discoveredResult
            }

            is AgingEntry.PendingSync -> {
                cachedBleCloudResults[discoveredResult.key] = discoveredResult
            }

            is AgingEntry.PendingSecure -> {
                cachedTapServiceResults[discoveredResult.key] = discoveredResult
            }

            is AgingEntry.PendingBeacon -> {
                cachedDistanceServiceResults[discoveredResult.key] = discoveredResult
            }
        }
    }
}
