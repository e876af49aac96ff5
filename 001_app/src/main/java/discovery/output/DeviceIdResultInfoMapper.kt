package discovery.output

import app.contract.checkAsset
import app.contract.getDefaultHideFromAssetResource
import app.contract.getReconnectThresholdRssiFromAsset
import app.contract.getRssiFromAssetResource
import app.discovery.result.AgingEntry
import app.discovery.result.DiscoveryConfig
import app.filter2.InfoBeforeDialog
import app.filter2.InfoBeforeDispatch
import app.filter2.InfoBeforeSave

/**
 * Converts a pending pair into [InfoBeforeDialog].
 *
 * @param pendingPair The pending pair.
 * @return Device name, type, default hide flag and advertise type.
 */
internal suspend fun toInfo(
    pendingPair: AgingEntry.PendingPair
): InfoBeforeDialog {
    val deviceName = pendingPair.name
    val deviceType = pendingPair.target
    // The default hide flag is looked up by the modelId, which toInfoBeforeSave passes on as
    // the model ID.
    val defaultHide = pendingPair.modelId.getDefaultHideFromAssetResource()
    val advertiseType = pendingPair.advertiseType
    return InfoBeforeDialog(
        deviceName = deviceName,
        deviceType = deviceType,
        defaultHide = defaultHide,
        advertiseType = advertiseType
    )
}

/**
 * Converts a pending pair into [InfoBeforeDispatch]; only BLE discoveries carry RSSI values.
 *
 * @param pendingPair The pending pair.
 * @return Dispatch info with RSSI, thresholds, and device type.
 */
internal suspend fun toInfoBeforeDispatch(
    pendingPair: AgingEntry.PendingPair
): InfoBeforeDispatch {
    val discoveryConfig = pendingPair.config
    if (discoveryConfig !is DiscoveryConfig.BleDisc)
        // Non-BLE configs carry no RSSI, so only the name is set and the asset lookups are
        // skipped.
        return InfoBeforeDispatch(deviceName = pendingPair.name)
    val rssi = discoveryConfig.rssi
    val deviceName = pendingPair.name
    // Both the asset RSSI and the reconnect threshold are looked up by the modelId.
    val assetRssi = pendingPair.modelId.getRssiFromAssetResource()
    val extensionRssi = pendingPair.modelId.getReconnectThresholdRssiFromAsset()
    val deviceType = pendingPair.target
    return InfoBeforeDispatch(
        deviceName = deviceName,
        rssi = rssi,
        assetRssi = assetRssi,
        reconnectRssi = extensionRssi,
        deviceType = deviceType
    )
}

/**
 * Converts a pending pair into [InfoBeforeSave].
 *
 * @param pendingPair The pending pair.
 * @return Device attributes and the model asset check.
 */
internal suspend fun toInfoBeforeSave(
    pendingPair: AgingEntry.PendingPair
): InfoBeforeSave {
    val discoveryConfig = pendingPair.config
    // True only for a BLE config whose legacy flag is false; non-BLE configs give false.
    val bleExtensionAdvertisement =
        (discoveryConfig as? DiscoveryConfig.BleDisc)?.legacy == false
    // The modelId serves as both the model ID and the key for the asset check.
    return InfoBeforeSave(
        deviceName = pendingPair.name,
        modelId = pendingPair.modelId,
        deviceType = pendingPair.target,
        isBleExtensionAdvertisement = bleExtensionAdvertisement,
        checkModelAsset = pendingPair.modelId.checkAsset()
    )
}
