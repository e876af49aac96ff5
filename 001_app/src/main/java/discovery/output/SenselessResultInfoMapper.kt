/*
 * Builds the dispatch and save filter inputs for a senseless discovery. The name, model ID and
 * device type come from the receiving DeviceConfig, and the pending pair supplies only its
 * discovery config.
 */
package discovery.output

import app.contract.checkAsset
import app.contract.getSenselessThresholdRssiFromAsset
import app.discovery3.DeviceConfig
import app.discovery.result.AgingEntry
import app.discovery.result.DiscoveryConfig
import app.filter2.InfoBeforeDispatch
import app.filter2.InfoBeforeSave

internal suspend fun DeviceConfig.toInfoBeforeDispatch(pendingPair: AgingEntry.PendingPair): InfoBeforeDispatch {
    val discoveryConfig = pendingPair.config
    // Non-BLE configs carry no RSSI, so only the name is filled in.
    if (discoveryConfig !is DiscoveryConfig.BleDisc)
        return InfoBeforeDispatch(deviceName = deviceName)
    val rssi = discoveryConfig.rssi
    // The senseless threshold is looked up by the config's modelId, not by the pending pair's.
    val threshold = modelId.getSenselessThresholdRssiFromAsset()
    return InfoBeforeDispatch(
        deviceName = deviceName,
        rssi = rssi,
        senselessRssi = threshold,
        deviceType = deviceType
    )
}

internal suspend fun DeviceConfig.toInfoBeforeSave(
    pendingPair: AgingEntry.PendingPair
): InfoBeforeSave {
    val discoveryConfig = pendingPair.config
    val bleExtensionAdvertisement =
        (discoveryConfig as? DiscoveryConfig.BleDisc)?.legacy == false
    return InfoBeforeSave(
        deviceName = deviceName,
        modelId = modelId,
        deviceType = deviceType,
        isBleExtensionAdvertisement = bleExtensionAdvertisement,
        checkModelAsset = modelId.checkAsset()
    )
}
