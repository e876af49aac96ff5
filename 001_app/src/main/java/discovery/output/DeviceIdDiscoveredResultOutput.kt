/*
 * Sends device-ID discovery results through registered filters and then acts on a pending-pair
 * entry in one of three ways: showing a pairing dialog, dispatching it, or saving it to the aging
 * repository. consume returns at once and hands the work to a coroutine on the IO dispatcher. Each
 * of the three steps first runs every handler through its own filter method (filterDialog,
 * filterDevice or filterDeviceEvent), in the order the handlers were added. The first failure is
 * returned and the later handlers are skipped. The handler list is shared by all steps, so
 * handlers should be added before results start to arrive.
 */
package discovery.output

import app.contract.AdvProtocolType
import app.discovery.DiscoveryDialogController
import app.discovery.result.AgingDiscResultRepository
import app.discovery.result.AgingEntry
import app.discovery.result.DeviceIdDiscoveredResult
import app.discovery.result.DiscoveredResult
import app.filter2.ResultFilter
import app.log5.DiscLog
import discoverydata.CaltaVoViewData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceIdDiscoveredResultOutput(private val resultBus: AgingDiscResultRepository) :
    TypedResultOutput<DiscoveredResult> {
    /**
     * These filters gate every step, and they run in insertion order. With no handlers, every step
     * passes straight through to its action.
     */
    private val handlers = mutableListOf<ResultFilter>()
    private val scope = CoroutineScope(Dispatchers.IO)
    
    fun addHandler(handler: ResultFilter) {
        this.handlers.add(handler)
    }

    /** The discovery core factory's name for addHandler. */
    fun addFilter(filter: ResultFilter) = addHandler(filter)
    
    /**
     * The cast throws on the calling thread if the result is any other DiscoveredResult subtype,
     * so no coroutine is launched for it. Otherwise processing runs asynchronously, and consume
     * gives no result back.
     */
    override fun consume(result: DiscoveredResult) {
        result as DeviceIdDiscoveredResult
        scope.launch {
            consumeDeviceId(result)
        }
    }
    
    internal suspend fun showDialog(aging: AgingEntry.PendingPair): Result<Unit> {
        val deviceInfo = toInfo(aging)
        // The return inside forEach leaves showDialog itself. The first filter that reports an
        // exception ends the call, and no dialog is shown.
        handlers.forEach {
            val result = it.filterDialog(deviceInfo)
            val exception = result.exceptionOrNull()
            if (exception != null) {
                return Result.failure(exception)
            }
        }
        
        // Several things can throw here: a controller that is not a DiscoveryDialogController, a
        // null protocolDeviceId hitting the !!, or handleCommand itself. Each of these is caught
        // and only logged, so once the filters have passed, showDialog returns success.
        try {
            val controller =
                lazy(DialogServiceLocator).value as DiscoveryDialogController
            controller.handleCommand(
                CaltaVoViewData(
                    resolver = aging.key,
                    modelInfo = aging.modelId,
                    name = aging.name,
                    advType = AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_DEVICE_ID,
                    connectorType = aging.connectorType,
                    resolvableDeviceId = aging.resolvableDeviceId,
                    protocolDeviceId = aging.protocolDeviceId!!,
                    silentConnect = aging.paired,
                    deviceType = aging.target,
                )
            )
        } catch (e: Throwable) {
            DiscLog.logErrorWithTag(
                "DeviceIdDiscoveredResultOutput",
                "showDialog exception, msg=${e.message}"
            )
        }
        return Result.success(Unit)
    }
    
    internal suspend fun dispatchResult(aging: AgingEntry.PendingPair): Result<Unit> {
        val deviceInfo = toInfoBeforeDispatch(aging)
        handlers.forEach {
            val result = it.filterDevice(deviceInfo)
            val exception = result.exceptionOrNull()
            if (exception != null) {
                return Result.failure(exception)
            }
        }
        return Result.success(Unit)
    }
    
    internal suspend fun saveResult(aging: AgingEntry.PendingPair): Result<Unit> {
        val deviceInfo = toInfoBeforeSave(aging)
        handlers.forEach {
            val result = it.filterDeviceEvent(deviceInfo)
            val exception = result.exceptionOrNull()
            if (exception != null) {
                return Result.failure(exception)
            }
        }
        // The entry reaches the repository only when all handlers accept the event; a rejected
        // entry is never stored.
        resultBus.saveResult(aging)
        return Result.success(Unit)
    }
}
