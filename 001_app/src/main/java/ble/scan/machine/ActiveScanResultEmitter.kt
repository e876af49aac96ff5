/*
 * Converts a raw BLE scan result into a DiscoveredResult and passes it to the scan service. A
 * result is logged and dropped if its address is blank, if it has no scan record or if building it
 * throws. MATCH_LOST callbacks become BleLostResult, and all other callback types go through
 * BleScanResultParser.
 */
package ble.scan.machine

import app.ble.scan.BleScanResultParser
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.discovery.result.ConnMetadata.BleConn as BleConnMetadata
import app.discovery.result.DiscoveryConfig.BleDisc
import app.discovery.result.BleLostResult
import app.discovery.result.DiscoveredResult
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType as ScanCallbackType2
import app.log5.DiscLog
import encoding.DiscoveryLog
import encoding.maskLeadingHalf as toSensitiveAddress
import encoding.maskLeadingHalf as toSensitiveInfo

internal fun activeScanResultEmitter(event: BleCallbackResultEvent, machine: BleScanStateMachine) {
    val scanResult = event.scanResult
    val address = scanResult.device.address
    val name = scanResult.scanRecord?.deviceName.orEmpty()
    val bleConnMetadata = BleConnMetadata(scanResult.device.address)
    val callbackType = event.callbackType
    // RSSI and the legacy flag come straight from the scan result, unlike the distance path, which
    // supplies its own RSSI.
    val bleDiscConfiguration = BleDisc(scanResult.rssi, scanResult.isLegacy, callbackType = callbackType)

    DiscoveryLog.logDebug(
        "BleDiscoveredResult",
        "onDiscoveredResult name=${name.toSensitiveInfo()}, ble_address=${scanResult.device.address.toSensitiveAddress()}, legacy=${scanResult.isLegacy}, path=${event.path}, callbackType=$callbackType"
    )
    // A blank address is rejected before any parsing, and the function returns without consuming
    // anything.
    if (address.isBlank()) {
        DiscoveryLog.logDebug(
            "BleDiscoveredResult",
            "(BleResult Discard) due to the address is blank. name=${name.toSensitiveInfo()}"
        )
        return
    }
    var result: DiscoveredResult? = null
    runCatching {
        // This check runs before the lost-callback branch, so even a MATCH_LOST result with no
        // scan record is discarded.
        val scanRecord = scanResult.scanRecord
            ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "No ScanRecord.")
        // Prefer the first manufacturer id, fall back to the second one
        val manufacturerSpecificData =
            scanRecord.getManufacturerSpecificData(0x79A)
                ?: scanRecord.getManufacturerSpecificData(0x72F)
        // If neither manufacturer id has data, manufacturerSpecificData is null. Lost results do
        // not use it.
        result = if (callbackType == ScanCallbackType2.MATCH_LOST) {
            BleLostResult(
                bleAddress = address,
                name = name,
                metadata = bleConnMetadata,
                discConfig = bleDiscConfiguration
            )
        } else {
            BleScanResultParser.parseScanResult(scanResult, manufacturerSpecificData, scanRecord, address, name, bleConnMetadata, bleDiscConfiguration)
        }
    }.onFailure { throwable ->
        DiscoveryLog.logDebug(
            "BleDiscoveredResult",
            "(BleResult Discard) toDiscoveredResult failed. name=${name.toSensitiveInfo()} details=${throwable.message}"
        )
        // onFailure is inline, so this return exits the whole function rather than just the
        // lambda.
        return
    }
    result?.let {
        DiscLog.logErrorWithTag("BleScanStateMachine", "toDiscoveredResult details=${it.describe()}")
        machine.scanService.consume(it)
    }
}
