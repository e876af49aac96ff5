/*
 * Turns a distance scan event into a DistanceDiscoveredResult and passes it to the scan service.
 * It first logs the masked name and address, then builds the connection metadata and a discovery
 * config. If construction throws, the result is dropped.
 */
package ble.scan.machine

import app.discovery.result.ConnMetadata.BleConn as BleConnMetadata
import app.discovery.result.DiscoveryConfig.BleDisc
import com.oplus.pantaconnect.sdk.discovery.fusion.ScanCallbackType as ScanCallbackType2
import app.log5.DiscLog
import encoding.DiscoveryLog
import encoding.maskLeadingHalf as toSensitiveAddress
import lan.discovery.DistanceDiscoveredResult
import encoding.maskLeadingHalf as toSensitiveInfo

internal fun activeDistanceResultEmitter(event: BleDistanceCallbackResultEvent, machine: BleScanStateMachine) {
    val scanResult = event.scanResult
    val address = scanResult.device.address
    val name = scanResult.scanRecord?.deviceName.orEmpty()
    val bleConnMetadata = BleConnMetadata(scanResult.device.address)
    val rssi = event.rssi
    // The event's Float RSSI is truncated toward zero, so -67.8 becomes -67. The callback type is
    // fixed to ALL_MATCHES because distance events carry no callback type.
    val bleDiscConfiguration = BleDisc(rssi.toInt(), scanResult.isLegacy, callbackType = ScanCallbackType2.ALL_MATCHES)

    DiscoveryLog.logDebug(
        "BleDiscoveredResult",
        "toDistanceDiscoveredResult name=${name.toSensitiveInfo()}, ble_address=${scanResult.device.address.toSensitiveAddress()}, legacy=${scanResult.isLegacy}, rssi=$rssi, distance=${event.distance}"
    )
    // runCatching turns a throwing constructor into null, so a bad result is logged and skipped
    // instead of failing the callback coroutine.
    val result = runCatching {
        DistanceDiscoveredResult(address, name, bleConnMetadata, bleDiscConfiguration, event.distance)
    }.onFailure { throwable ->
        DiscoveryLog.logDebug(
            "BleDiscoveredResult",
            "(BleResult Discard) toDistanceDiscoveredResult failed. name=${name.toSensitiveInfo()} details=${throwable.message}"
        )
    }.getOrNull()
    result?.let {
        DiscLog.logErrorWithTag("BleScanStateMachine", "toDistanceDiscoveredResult details=${it.describe()}")
        machine.scanService.consume(it)
    }
}
