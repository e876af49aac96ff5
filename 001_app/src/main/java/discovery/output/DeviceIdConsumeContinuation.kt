/*
 * Turns a Fast Pair device-ID discovery into a pending-pair cache entry, then runs saving,
 * dispatching and the dialog in that fixed order. Each step returns a Result, and the first
 * failure is logged and stops the chain. So a failed save means no dispatch and no dialog, and a
 * failed dispatch means no dialog.
 */
package discovery.output

import app.contract.AdvProtocolType
import app.contract.DeviceType2
import app.contract.DeviceTypes
import app.discovery.result.AgingEntry
import app.discovery.result.DeviceIdDiscoveredResult
import app.listener2.DiscResultId
import encoding.DiscoveryLog

internal suspend fun DeviceIdDiscoveredResultOutput.consumeDeviceId(result: DeviceIdDiscoveredResult) {
    val type = DeviceTypes.fromMajor(result.major)
    // A major code that maps to UNSPECIFIED gives no entry, so the result is logged as discarded
    // and never cached. If the display name is empty, the device name is used instead.
    val entry: AgingEntry.PendingPair? = if (type == DeviceType2.UNSPECIFIED) {
        null
    } else {
        AgingEntry.PendingPair(
            key = DiscResultId(result.deviceKey),
            target = type,
            name = result.displayName.ifEmpty { result.deviceName },
            connMetadata = result.deviceInfo, // 直接传递
            config = result.discoveryConfig, // 直接传递
            modelId = result.modelId,
            advertiseType = AdvProtocolType.ADV_PROTOCOL_TYPE_FAST_PAIR_DEVICE_ID, // 直接传递
            connectorType = pickDefaultConnector(result.candidates),
            resolvableDeviceId = result.resolvableDevice
        ).apply {
            // These fields are copied after construction: bonded goes into started and
            // silentConnect into paired.
            protocolDeviceId = result.deviceId
            started = result.bonded
            paired = result.silentConnect
        }
    }

    if (entry == null) {
        DiscoveryLog.logDebug("DeviceIdDiscoveredResultOutput", "(Result Discard) toCachedDeviceDiscResult Failed.")
        return
    }

    saveResult(entry).exceptionOrNull()?.let {
        DiscoveryLog.logDebug("DeviceIdDiscoveredResultOutput", "(Result Discard) saveResult Failed. ${it.message}")
        return
    }

    dispatchResult(entry).exceptionOrNull()?.let {
        DiscoveryLog.logDebug("DeviceIdDiscoveredResultOutput", "(Result Discard) dispatchResult Failed. ${it.message}")
        return
    }

    showDialog(entry).exceptionOrNull()?.let {
        DiscoveryLog.logDebug("DeviceIdDiscoveredResultOutput", "(Result Discard) dialogResult Failed. ${it.message}")
        return
    }
}
