/*
 * Processes senseless discovery results: each one is turned into a pending-pair entry and a
 * DeviceConfig, saved, and then dispatched to a callback. consume only starts work when the
 * callback in info is set. On an IO-dispatcher coroutine it converts the result, saves it, and
 * dispatches only if the save succeeded; a failed dispatch is only logged. Saving runs every
 * handler's filterDeviceEvent and then stores a PendingNsdSession in the repository. Dispatching
 * runs filterDevice and then reports the config to the callback. The single-argument saveResult
 * and dispatchResult rebuild the config and entry themselves.
 */
package discovery.output

import app.contract.DeviceTypes
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry
import app.discovery.result.SenselessDiscoveredResult
import app.discovery3.DeviceConfig
import encoding.DiscoveryLog
import app.filter2.ResultFilter
import app.listener2.AbstractDiscCallback
import app.listener2.DiscResultId
import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SenselessDiscoveredResultOutput(internal val resultBus: AgingDiscResultRepository) :
    TypedResultOutput<SenselessDiscoveredResult> {
    
    /**
     * This must be set before consume is called. While it is null, consume logs the result and
     * drops it, and the one-argument dispatchResult returns a failure.
     */
    var info: AbstractDiscCallback? = null
    
    private val handlers = mutableListOf<ResultFilter>()
    private val scope = CoroutineScope(Dispatchers.IO)
    
    fun addHandler(handler: ResultFilter) {
        this.handlers.add(handler)
    }

    /** The discovery core factory's name for addHandler. */
    fun addFilter(filter: ResultFilter) = addHandler(filter)
    
    override fun consume(result: SenselessDiscoveredResult) {
        // info is read once into a local, so the launched coroutine keeps using this callback even
        // if info changes later.
        val callback = info
        if (callback != null) {
            scope.launch {
                val cachedDiscResult =
                    result.toCachedDeviceDiscResult() ?: run {
                        DiscLog.logErrorWithTag(
                            "SenselessDiscoveredResultOutput",
                            "(Result Discard) toCachedDeviceDiscResult Failed.",
                        )
                        return@launch
                    }
                // The config is built once and shared by both steps. Saving comes first: if any
                // save filter rejects the result, the return@launch skips dispatch, so nothing is
                // ever dispatched that was not stored.
                val config = configOf(result)
                val saveResult = saveResult(result, config, cachedDiscResult)
                saveResult.exceptionOrNull()?.let {
                    DiscoveryLog.logDebug(
                        "SenselessDiscoveredResultOutput",
                        "(Result Discard) saveResult Failed. ${it.message}",
                    )
                    return@launch
                }
                
                val dispatchResult = dispatchResult(config, callback, cachedDiscResult)
                dispatchResult.exceptionOrNull()?.let {
                    DiscoveryLog.logDebug(
                        "SenselessDiscoveredResultOutput",
                        "(Result Discard) dispatchResult Failed. ${it.message}",
                    )
                }
            }
        } else {
            DiscoveryLog.logDebug(
                "SenselessDiscoveredResultOutput",
                "(Result Discard) Get SenselessInfoDiscCallback Failed.",
            )
        }
    }
    
    /** The device config that consume builds for a result. */
    private fun configOf(result: SenselessDiscoveredResult): DeviceConfig {
        val deviceType = DeviceTypes.fromMajor(result.major)
        // An empty deviceName2 falls back to deviceName. For example, deviceName2 "" with
        // deviceName "X" gives the config the name "X"; any non-empty deviceName2 wins.
        val deviceName2 =
            if (result.deviceName2.isEmpty()) result.deviceName else result.deviceName2
        return DeviceConfig(
            deviceType = deviceType,
            deviceKey = result.deviceKey,
            deviceName = deviceName2,
            modelId = result.modelId,
            connectable = result.connectable,
            txPower = result.txPower,
            advertisingId = result.advertisingId,
            advertisingFlags = result.advertisingFlags,
            advertisingCode = result.advertisingCode,
            bleIdentifier = result.bleIdentifier,
            advertisingType = result.advertisingType,
            paired = result.paired,
            rfcommPort = result.rfcommPort,
            identifier = result.identifier
        )
    }

    /** saveResult for one result, with the config and pending pair that consume builds for it. */
    internal suspend fun saveResult(result: SenselessDiscoveredResult): Result<Unit>? =
        saveResult(result, configOf(result), result.toCachedDeviceDiscResult())

    /**
     * dispatchResult for one result; its value is whether the result is hidden. A failure when no
     * callback is set, as consume then drops the result.
     */
    internal suspend fun dispatchResult(result: SenselessDiscoveredResult): Result<Boolean> {
        // The callback is checked before any work is done, so with no callback set no config is
        // built and no filter runs.
        val callback = info
            ?: return Result.failure(IllegalStateException("Get SenselessInfoDiscCallback Failed."))
        return dispatchResult(configOf(result), callback, result.toCachedDeviceDiscResult()).map { result.hidden }
    }

    /** Senseless results show no dialog here (consume has no dialog step): null, nothing to report. */
    internal suspend fun dialogResult(result: SenselessDiscoveredResult): Result<Unit>? = null

    internal suspend fun saveResult(
        result: SenselessDiscoveredResult,
        config: DeviceConfig,
        cachedDeviceDiscResult: AgingEntry.PendingPair,
    ): Result<Unit> {
        val senselessInfo =
            config.toInfoBeforeSave(cachedDeviceDiscResult)
        // The first handler whose filterDeviceEvent fails ends saveResult with that failure, and
        // the repository is left untouched.
        handlers.forEach {
            val result = it.filterDeviceEvent(senselessInfo)
            val exception = result.exceptionOrNull()
            if (exception != null) {
                return Result.failure(exception)
            }
        }
        
        // The stored entry bundles a DiscResultId built from the device key, the config, and the
        // pending pair.
        resultBus.saveResult(
            AgingEntry.PendingNsdSession(
                DiscResultId(result.deviceKey),
                config,
                cachedDeviceDiscResult
            )
        )
        return Result.success(Unit)
    }
    
    internal suspend fun dispatchResult(
        config: DeviceConfig,
        callback: AbstractDiscCallback,
        cachedDeviceDiscResult: AgingEntry.PendingPair,
    ): Result<Unit> {
        val senselessInfo =
            config.toInfoBeforeDispatch(cachedDeviceDiscResult)
        handlers.forEach {
            val result = it.filterDevice(senselessInfo)
            val exception = result.exceptionOrNull()
            if (exception != null) {
                return Result.failure(exception)
            }
        }
        
        // A disabled callback is not told about the service, but the call still returns success.
        // consume therefore logs nothing in that case.
        if (callback.enabled) {
            callback.onServiceFound(config)
        }
        return Result.success(Unit)
    }
}
