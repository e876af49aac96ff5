package discovery.output

import app.contract.AdvProtocolType
import app.contract.DeviceTypes
import app.contract.getDefaultHideFromAssetResource
import app.contract.getRssiFromAssetResource
import app.discovery.result.DiscoveryConfig
import app.discovery.result.FastDiscoveredResult
import app.filter2.InfoBeforeDialog
import app.filter2.InfoBeforeDispatch

/**
 * Builds the information checked before the dialog is shown.
 */
suspend fun FastDiscoveredResult.toInfoBeforeDialog(): InfoBeforeDialog {
    val deviceType = DeviceTypes.fromMajor(rssi)
    // The advertise type is always model ID discovery, whatever config produced the result.
    return InfoBeforeDialog(
        deviceName = deviceName,
        deviceType = deviceType,
        defaultHide = getDefaultHideFromAssetResource(modelId),
        advertiseType = AdvProtocolType.ADV_PROTOCOL_TYPE_DISCOVERY_MODEL_ID,
    )
}

/**
 * Only BLE discovery supplies a measured RSSI and the asset threshold; every other config
 * dispatches with the device name alone.
 */
suspend fun FastDiscoveredResult.toInfoBeforeDispatch() = when (discoveryConfig) {
    is DiscoveryConfig.BleDisc -> InfoBeforeDispatch(
        deviceName = deviceName,
        rssi = discoveryConfig.rssi,
        assetRssi = getRssiFromAssetResource(modelId)
    )
    else -> InfoBeforeDispatch(deviceName = deviceName)
}
