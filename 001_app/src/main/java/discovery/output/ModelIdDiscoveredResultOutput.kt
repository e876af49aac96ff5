/*
 * Takes model-id discovery results, each on its own IO coroutine, and runs them through three
 * steps in order: save to the aging repository, dispatch to open discovery clients, and show a
 * pairing dialog. Before each step every ResultFilter in handlers is asked, through
 * filterDeviceEvent, filterDevice or filterDialog respectively, and the first failure ends that
 * step. A failure at any step also ends the whole sequence.
 */
package discovery.output

import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import app.listener2.AbstractDiscCallback
import app.listener2.DeviceDiscoveryOptions
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.discovery.DiscoveryDialogController
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry
import app.discovery.result.ModelIdDiscoveredResult
import app.filter2.ResultFilter
import discovery4.DiscoverContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import encoding.DiscoveryLog
import app.contract.AdvProtocolType
import app.nsd.advertise.TimeSource
import discoverydata.CaltaVoViewData

private const val TAG = "ModelIdDiscoveredResultOutput"

class ModelIdDiscoveredResultOutput constructor(
    private val controller: AgingDiscResultRepository,
    private val deviceStore: DiscoverContainer
) : TypedResultOutput<ModelIdDiscoveredResult> {
    /**
     * When this is set, it receives every dispatched request with true, whether or not any client
     * was notified.
     */
    var deviceInfoCallback: AbstractDiscCallback? = null
    /**
     * Filters are consulted in the order they were added.
     */
    private val handlers = ArrayList<ResultFilter>()
    private val clock = TimeSource { SystemClock.elapsedRealtime() }
    private val scope = CoroutineScope(Dispatchers.IO)

    override fun consume(event: ModelIdDiscoveredResult) {
        // The Result from handleResultInternal is dropped, so a failing step leaves no trace here.
        scope.launch { consumeResultSuspend(event) }
    }

    fun addHandler(handler: ResultFilter) {
        handlers.add(handler)
    }

    /** The discovery core factory's name for addHandler. */
    fun addFilter(filter: ResultFilter) = addHandler(filter)

    private suspend fun consumeResultSuspend(event: ModelIdDiscoveredResult) {
        handleResultInternal(event.toCachedDeviceDiscResult())
    }

    /**
     * Saving comes first so the result is stored before any client is told; the dialog is shown
     * only if both earlier steps succeed and the dispatch did not report true (hide).
     */
    private suspend fun handleResultInternal(result: AgingEntry.PendingPair): Result<Unit> {
        saveResult(result).onFailure { return Result.failure(it) }
        val dispatched = dispatchResult(result).getOrElse { return Result.failure(it) }
        if (dispatched) return Result.success(Unit)
        return dialogResult(result)
    }

    internal suspend fun dispatchResult(result: AgingEntry.PendingPair): Result<Boolean> =
        result.toInfoWithRetry().let { infoWithRetry ->
            handlers.forEach {
                // The first rejecting filter makes dispatchResult return failure, and no client or
                // callback is notified.
                it.filterDevice(infoWithRetry).fold(onSuccess = {},
                    onFailure = {
                        return Result.failure(it)
                    })
            }
            // The clock matches the base of discoveryEndTimeMillis, and the comparison is strict.
            // With an end time of 5000, a client is notified at 4999 but not at 5000.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // only clients whose discovery window is still open are notified
            val caltaVoListenerList =
                deviceStore.discoveringClients.values.filter { clientRecord -> clientRecord.discoveryEndTimeMillis > elapsedRealtime }
            // Becomes true only when at least one open client has a callback; deviceInfoCallback
            // below does not count.
            var check = false
            caltaVoListenerList.forEach { info ->
                (info as? DeviceDiscoveryOptions?)?.apply {
                    callback?.let { listener ->
                        listener.onDeviceInfoFound(result.buildRequest())
                        check = true
                    }
                }
            }
            deviceInfoCallback?.dispatch(result.buildRequest(), true)
            Result.success(check)
        }

    internal suspend fun saveResult(result: AgingEntry.PendingPair): Result<Unit> =
        result.toInfoWithFlag().let { infoWithFlag ->
            handlers.forEach {
                // A rejection here returns before the repository save, so a filtered result is
                // never stored.
                it.filterDeviceEvent(result = infoWithFlag).fold(onSuccess = {},
                    onFailure = {
                        return Result.failure(it)
                    })
            }
            // This is the constructor's AgingDiscResultRepository, not the dialog controller named
            // controller below.
            controller.saveResult(result)
            Result.success(Unit)
        }

    @VisibleForTesting
    internal suspend fun dialogResult(result: AgingEntry.PendingPair): Result<Unit> =
        result.toInfoWithPairing().let { infoWithPairing ->
            handlers.forEach {
                it.filterDialog(result = infoWithPairing).fold(onSuccess = {},
                    onFailure = {
                        return Result.failure(it)
                    })
            }
            try {
                // Resolving lazily inside the try routes a missing definition into the catch
                // instead of out of dialogResult.
                val controller = lazy {
                    ServiceContainer.container.registry.resolve(DiscoveryDialogController::class.java)
                        ?: throw DefinitionException("can not resolve class: " + DiscoveryDialogController::class.java.name)
                }.value as DiscoveryDialogController
                result.apply {
                    controller.handleCommand(
                        CaltaVoViewData(
                            resolver = key,
                            modelInfo = modelId,
                            name = name,
                            advType = AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_MODEL_ID,
                            connectorType = connectorType,
                            isSlowGatt = started,
                            resolvableDeviceId = resolvableDeviceId,
                            protocolDeviceId = protocolDeviceId!!,
                            deviceType = target
                        )
                    )
                }
            } catch (e: Throwable) {
                // A null protocolDeviceId throws at the !! above and is logged here like any other
                // failure.
                DiscoveryLog.logErrorTagged(TAG, "showDialog exception, msg=${e.message}")
            }
            // Success is reported even when the dialog failed; only a filter rejection makes this
            // step fail.
            Result.success(Unit)
        }
}
