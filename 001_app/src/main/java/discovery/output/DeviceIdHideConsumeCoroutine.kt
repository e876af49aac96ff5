/*
 * Handles one device-ID hide result. It builds an InfoBeforeHide from the result's name, a device
 * type derived from its major value, and the BLE extension flag. Then each of the owner's handlers
 * filters it in turn. If no handler reports a failure, it resolves the DiscoveryDialogController
 * through OutputServiceResolver and asks its delegate to connect with the resolvable device's
 * address bytes. Otherwise it logs the discard with the first failure's message.
 */
package discovery.output

import app.contract.DeviceTypes
import app.device5.RdiMessage
import app.discovery.DiscoveryDialogController
import app.discovery.result.DeviceIdHideResult
import app.discovery.result.DiscoveryConfig
import app.filter2.InfoBeforeHide
import app.log5.DiscLog
import com.google.protobuf.ByteString
import encoding.DiscoveryLog

internal class DeviceIdHideConsumeCoroutine(
    private val owner: DeviceDiscoveredResultOutput,
    private val result: DeviceIdHideResult
) {
    fun run() {
        val deviceName = result.deviceName
        val discoveryConfig = result.discoveryConfig
        // The flag is true only for a BleDisc config whose legacy flag is false, and false for
        // every other config type.
        val bleExtensionAdvertisement =
            (discoveryConfig as? DiscoveryConfig.BleDisc)?.legacy == false
        val deviceType = DeviceTypes.fromMajor(result.major)
        val hideBeforeDispatchInfo = InfoBeforeHide(
            deviceName = deviceName,
            deviceType = deviceType,
            isBleExtensionAdvertisement = bleExtensionAdvertisement
        )
        // The first handler that reports a failure stops the hide dialog.
        val handlerFailure = owner.handlers.firstNotNullOfOrNull {
            it.filterConnection(hideBeforeDispatchInfo).exceptionOrNull()
        }
        if (handlerFailure == null) {
            // A fresh lazy resolves the controller on every run, and any error from resolving,
            // casting or building the message is logged instead of thrown. The return keeps the
            // discard log below from running.
            runCatching {
                val controller = kotlin
                    .lazy(OutputServiceResolver)
                    .value as DiscoveryDialogController
                val rdiMessage = RdiMessage.newBuilder()
                    .setRdi(ByteString.copyFrom(result.resolvableDevice.addressBytes))
                    .build()
                // When the delegate is null, no connect call is made and nothing is logged.
                controller.delegate
                    ?.connectWithDevice(rdiMessage)
            }.onFailure {
                DiscLog.reportErrorWithTag(
                    "DeviceIdHideResultOutput",
                    "$deviceName hideDialog exception, msg=${it.message}"
                )
            }
            return
        }
        DiscoveryLog.logErrorTagged(
            "DeviceIdHideResultOutput",
            "(Result Discard)$deviceName hideDialogResult Failed. ${handlerFailure.message}"
        )
    }
}
