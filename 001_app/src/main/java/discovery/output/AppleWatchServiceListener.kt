/*
 * Reacts to Apple Watch service-discovery callbacks by either pairing a node or offering it in a
 * discovery dialog. Each found node is handled in a coroutine on the scope of the
 * AppleWatchBleDiscoveredResultOutput passed in, which also supplies the bound-device check, the
 * pairing call and the shared packet filters. An unbound node must pass a paired-elsewhere check,
 * then every dispatch filter, then every dialog filter, and the first rejection ends its handling.
 */
package discovery.output

import app.codec.CommonUtils
import app.contract.AdvProtocolType
import app.contract.ErrorCode2
import app.contract.ModelId
import app.contract.ServiceException
import app.filter2.InfoBeforeDialog
import app.filter2.InfoBeforeDispatch
import app.listener2.DiscResultId
import app.log5.DiscLog
import discoverydata.RawDataDiscoveryViewData
import encoding.DiscoveryLog
import encoding.hexToBytes
import encoding.intOrDefault
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import kotlinx.coroutines.launch

private const val TAG = "AppleWatchBleDiscoveredResultOutput"

class AppleWatchServiceListener(private val output: AppleWatchBleDiscoveredResultOutput) :
    ServiceListener {
    override fun queryLocalServiceInfo(): ServiceInfo? {
        return null
    }

    override fun onRegisterServiceStop(errorCode: Int, inProgress: String) {

    }

    override fun onServiceFound(deviceInfo: ServiceNode) {
        output.scope.launch {
            if (output.isDeviceBound(deviceInfo)) {
                // A bound node is only paired, so it never reaches the filters or the dialog, and
                // the outcome is only logged.
                val result = output.pairAndResolve(deviceInfo)
                result.onSuccess {
                    DiscLog.logWarning(TAG, "startAutoAdv Success")
                }.onFailure {
                    DiscLog.logError(TAG, ("startAutoAdv Failed. ") + it.message)
                }
            } else {
                // A service-data array shorter than 11 bytes throws here; that is logged and the
                // node is then kept, not dropped.
                val filterResult = kotlin.runCatching {
                    deviceInfo.serviceInfo.serviceData[10]
                }.onFailure {
                    DiscLog.logError(TAG, "resolve feature prefix failed, msg=" + it.message)
                }
                // Example: a feature byte of 0x9A gives 0x9A and 0x80 = 0x80, so the node is
                // ignored, while 0x1A gives 0 and handling continues.
                if (filterResult.isSuccess) {
                    // the high bit of the feature byte marks a watch paired with another device
                    if (filterResult.getOrThrow().toInt() and 0x80 != 0) {
                        DiscoveryLog.logDebug(TAG, "apple watch already paired with other device, ignore.")
                        return@launch
                    }
                }
                val info = InfoBeforeDispatch(
                    deviceName = deviceInfo.terminalInfo.deviceName,
                    rssi = intOrDefault(0, deviceInfo.terminalInfo.rssi),
                    senseRssi = -45,
                    deviceType = deviceInfo.terminalInfo.deviceType
                )
                // return@launch on the first rejection ends the whole coroutine, so later filters,
                // the dialog stage and the dialog are skipped.
                output.packets.forEach {
                    it.filterDevice(info).onFailure { error ->
                        DiscoveryLog.logDebug(
                            TAG,
                            "(Result Discard) dispatchResult Failed. " + error.message
                        )
                        return@launch
                    }
                }

                val pDeviceInfo = InfoBeforeDialog(
                    deviceName = deviceInfo.terminalInfo.deviceName,
                    deviceType = deviceInfo.terminalInfo.deviceType,
                    advertiseType = AdvProtocolType.ADV_PROTOCOL_TYPE_APPLE_WATCH
                )

                output.packets.forEach {
                    it.filterDialog(pDeviceInfo).onFailure { error ->
                        DiscoveryLog.logDebug(
                            TAG,
                            "(Result Discard) dialogResult Failed. " + error.message
                        )
                        return@launch
                    }
                }

                // Errors from resolving the controller, from building the view data or from
                // handleCommand are caught here and only logged.
                runCatching {
                    // A new Lazy is built and read at once, so the controller is looked up in the
                    // container for every node.
                    lazy(DialogServiceLocator).value.handleCommand(
                        RawDataDiscoveryViewData(
                            id = DiscResultId(deviceInfo.terminalInfo.deviceName),
                            modelId = "27D49C".hexToBytes().let {
                                // Anything but exactly 3 decoded bytes throws ServiceException,
                                // which the runCatching above catches, so no dialog is shown.
                                if (it.size != 3) {
                                    throw ServiceException(ErrorCode2.MODEL_ID_INVALID)
                                }
                                ModelId(it)
                            },
                            deviceName = deviceInfo.terminalInfo.deviceName.takeIf { it.isNotEmpty() }
                                ?: "Apple Watch",
                            publicKey = CommonUtils.toByteArray(deviceInfo.terminalInfo.deviceName),
                            deviceType = deviceInfo.terminalInfo.deviceType
                        )
                    )
                }.onFailure {
                    DiscLog.logError(TAG, "showDialog exception, msg=${it.message}")
                }
            }
        }
    }
}
