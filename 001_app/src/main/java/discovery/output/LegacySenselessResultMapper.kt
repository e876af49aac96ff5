package discovery.output

import app.common.ConnUtils
import app.contract.DeviceType2
import app.discovery.result.DiscoveryDefaults
import app.discovery.result.LegacySenselessDiscoveredResult
import app.discovery.result.SenselessDiscoveredResult
import app.log5.DiscLog

/**
 * The legacy result as a SenselessDiscoveredResult, made as LegacySenselessConsumeCoroutine makes
 * it; null (and a log line) when neither the model id nor the name gives a device type.
 */
internal suspend fun LegacySenselessDiscoveredResult.toDiscDiscoveryResult(): SenselessDiscoveredResult? {
    val deviceType = ConnUtils.retrieveDeviceType(modelId, deviceName)
    if (deviceType == DeviceType2.UNSPECIFIED) {
        DiscLog.logErrorWithTag(
            "LegacySenselessDiscoveredResultOutput",
            "(Result Discard) retrieveDeviceType Failed. deviceName=$deviceName, modelId=$modelId."
        )
        return null
    }
    return SenselessDiscoveredResult(
        deviceKey = deviceKey,
        deviceName = deviceName,
        deviceInfo = deviceInfo,
        discoveryConfig = discoveryConfig,
        rssi = rssi,
        modelId = modelId,
        major = deviceType.major,
        deviceId = DiscoveryDefaults.randomIdSource,
        deviceName2 = "",
        connectable = connectable,
        paired = paired,
        txPower = txPower,
        advertisingSet = advertisingSet,
        advertisingId = DiscoveryDefaults.defaultDiscoverySpec,
        advertisingFlags = DiscoveryDefaults.defaultScanSpec,
        identifier = resolvedId,
        advertisingCode = scanSettings,
        bleIdentifier = advertiseData,
        advertisingType = scanData,
        isLegacy = true,
    )
}
