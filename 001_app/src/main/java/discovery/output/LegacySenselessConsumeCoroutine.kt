/*
 * Turns a legacy senseless result into a SenselessDiscoveredResult and hands it to a
 * SenselessDiscoveredResultOutput, which must be supplied by the caller. A device type is first
 * derived from the model id and device name, and results whose type comes back unspecified are
 * logged and dropped. Fields the legacy result lacks are taken from DiscoveryDefaults, and the
 * converted result is marked as legacy.
 */
package discovery.output

import app.common.ConnUtils
import app.contract.DeviceType2
import app.discovery.result.DiscoveryDefaults
import app.discovery.result.LegacySenselessDiscoveredResult
import app.discovery.result.SenselessDiscoveredResult
import app.log5.DiscLog

class LegacySenselessConsumeCoroutine(
    private val result: LegacySenselessDiscoveredResult,
    private val senselessDiscoveredResultOutput: SenselessDiscoveredResultOutput,
) {
    suspend fun consume() {
        val deviceType = ConnUtils.retrieveDeviceType(result.modelId, result.deviceName)
        // If no type can be worked out, nothing is passed on and the call simply returns, with no
        // error raised.
        if (deviceType == DeviceType2.UNSPECIFIED) {
            DiscLog.logErrorWithTag(
                "LegacySenselessDiscoveredResultOutput",
                "(Result Discard) retrieveDeviceType Failed. deviceName=${result.deviceName}, modelId=${result.modelId}."
            )
            return
        }
        // The result is renamed field by field: major comes from the derived device type, and
        // resolvedId, scanSettings, advertiseData and scanData fill identifier, advertisingCode,
        // bleIdentifier and advertisingType. Because deviceName2 is empty, configOf in the output
        // falls back to deviceName for the config's name.
        senselessDiscoveredResultOutput.consume(
            SenselessDiscoveredResult(
                deviceKey = result.deviceKey,
                deviceName = result.deviceName,
                deviceInfo = result.deviceInfo,
                discoveryConfig = result.discoveryConfig,
                rssi = result.rssi,
                modelId = result.modelId,
                major = deviceType.major,
                deviceId = DiscoveryDefaults.randomIdSource,
                deviceName2 = "",
                connectable = result.connectable,
                paired = result.paired,
                txPower = result.txPower,
                advertisingSet = result.advertisingSet,
                advertisingId = DiscoveryDefaults.defaultDiscoverySpec,
                advertisingFlags = DiscoveryDefaults.defaultScanSpec,
                identifier = result.resolvedId,
                advertisingCode = result.scanSettings,
                bleIdentifier = result.advertiseData,
                advertisingType = result.scanData,
                isLegacy = true,
            ),
        )
    }
}
