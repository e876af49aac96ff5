/*
 * Filters fast-discovery results and, for those that pass, asks the dialog controller to show a
 * discovery dialog. consume hands each result to a coroutine on a private Default-dispatcher
 * scope. There, dispatchResult runs every filter's device check, and only if all of them accept
 * does dialogResult run every filter's dialog check before calling handleCommand. The same mutable
 * filter list serves both stages, and the two extension functions turn a result into the inputs
 * each stage checks.
 */
package discovery.output

import app.contract.AdvProtocolType
import app.contract.DeviceTypes
import app.contract.getDefaultHideFromAssetResource
import app.contract.getRssiFromAssetResource
import app.discovery.result.DiscoveryConfig
import app.filter2.InfoBeforeDialog
import app.filter2.InfoBeforeDispatch
import app.filter2.ResultFilter
import app.listener2.DiscResultId
import app.log5.DiscLog
import app.discovery.result.FastDiscoveredResult
import discoverydata.RawDataDiscoveryViewData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FastDiscoveredResultOutput(defaultWorkMode: Any?) :
    TypedResultOutput<FastDiscoveredResult> {
    internal val dialogs = mutableListOf<ResultFilter>()

    /** The discovery core factory's name for [dialogs]. */
    internal val filters: MutableList<ResultFilter> get() = dialogs
    /**
     * Each consume launches its own coroutine here, so results can be processed concurrently and
     * in any order.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    override fun consume(result: FastDiscoveredResult) {
        scope.launch {
            consumeResult(result)
        }
    }

    private suspend fun consumeResult(deviceInfo: FastDiscoveredResult) {
        if (dispatchResult(deviceInfo).isFailure) return
        dialogResult(deviceInfo)
    }

    /**
     * A failure only means a filter rejected the dialog; a failure inside handleCommand is logged
     * and still yields success.
     */
    internal suspend fun dialogResult(info: FastDiscoveredResult): Result<Unit> {
        val pDeviceInfo = info.toInfoBeforeDialog()
        dialogs.forEach {
            it.filterDialog(pDeviceInfo).onFailure { error ->
                return Result.failure(error)
            }
        }

        kotlin.runCatching {
            lazy(DialogServiceResolver).value.handleCommand(
                RawDataDiscoveryViewData(
                    id = DiscResultId(info.deviceKey),
                    modelId = info.modelId,
                    deviceName = info.deviceName,
                    publicKey = info.publicKey,
                    deviceType = DeviceTypes.fromMajor(info.rssi)
                )
            )
        }.onFailure {
            DiscLog.logError("FastDiscoveredResultOutput", "showDialog exception, msg=${it.message}")
        }

        return Result.success(Unit)
    }

    /**
     * Stops at the first filter whose device check fails and returns that failure, so later
     * filters are not run.
     */
    internal suspend fun dispatchResult(info: FastDiscoveredResult): Result<Unit> {
        val info = info.toInfoBeforeDispatch()
        dialogs.forEach {
            it.filterDevice(info).onFailure { error ->
                return Result.failure(error)
            }
        }
        return Result.success(Unit)
    }
}

/**
 * Builds the information checked before the dialog is shown.
 */
suspend fun FastDiscoveredResult.toInfoBeforeDialog(): InfoBeforeDialog {
    val deviceType = DeviceTypes.fromMajor(rssi)
    return InfoBeforeDialog(
        deviceName = deviceName,
        deviceType = deviceType,
        defaultHide = modelId.getDefaultHideFromAssetResource(),
        advertiseType = AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID,
    )
}

/**
 * Only a BleDisc config carries the RSSI values to check; any other config yields dispatch info
 * with just the device name.
 */
suspend fun FastDiscoveredResult.toInfoBeforeDispatch() = when (discoveryConfig) {
    is DiscoveryConfig.BleDisc -> InfoBeforeDispatch(
        deviceName = deviceName,
        rssi = discoveryConfig.rssi,
        assetRssi = modelId.getRssiFromAssetResource()
    )
    else -> InfoBeforeDispatch(deviceName = deviceName)
}
