/*
 * Builds the info objects that the result filters check before a dialog, a dispatch or a save,
 * each one from a pending-pair entry's name, target and modelId. It also picks one connector type
 * from a set of available connectors. The three converters read extra values from the model's
 * asset data, such as default-hide, RSSI thresholds and an asset check. They differ only in which
 * of those values they carry.
 */
package discovery.output

import connection.connector.ConnectorType
import app.contract.checkAsset
import app.contract.getDefaultHideFromAssetResource
import app.contract.getRssiFromAssetResource
import app.contract.getSenseThresholdRssiFromAsset
import app.discovery.result.AgingEntry
import app.discovery.result.DiscoveryConfig
import app.filter2.InfoBeforeDialog
import app.filter2.InfoBeforeDispatch
import app.filter2.InfoBeforeSave
import app.log5.DiscLog

private const val TAG = "ModelIdDiscoveredResultOutput"

suspend fun AgingEntry.PendingPair.toInfoWithPairing() = InfoBeforeDialog(
    deviceName = name,
    deviceType = target,
    defaultHide = modelId.getDefaultHideFromAssetResource(),
    advertiseType = advertiseType
)

/**
 * Only a BLE discovery config carries a measured RSSI, so any other config yields dispatch info
 * with the device name alone.
 */
suspend fun AgingEntry.PendingPair.toInfoWithRetry() = config.let { disc ->
    if (disc is DiscoveryConfig.BleDisc) return@let InfoBeforeDispatch(
        deviceName = name,
        rssi = disc.rssi,
        assetRssi = modelId.getRssiFromAssetResource(),
        senseRssi = modelId.getSenseThresholdRssiFromAsset(),
        deviceType = target
    )

    return@let InfoBeforeDispatch(deviceName = name)
}

/**
 * The extension-advertisement flag is the inverse of the BLE legacy flag. It is false whenever the
 * config is not BLE discovery.
 */
suspend fun AgingEntry.PendingPair.toInfoWithFlag() = InfoBeforeSave(
    deviceName = name,
    modelId = modelId,
    deviceType = target,
    isBleExtensionAdvertisement = (config as? DiscoveryConfig.BleDisc)?.legacy?.not() ?: false,
    checkModelAsset = modelId.checkAsset()
)

/**
 * A one-element set returns its element. Otherwise the preference order is WLAN_TCP, P2P_TCP,
 * SPP_INSECURE, SPP, then GATT, so {SPP, GATT} yields SPP. An empty set, or one holding none of
 * these, falls through to P2P_TCP.
 */
internal fun pickDefaultConnector(connectorTypes: Set<ConnectorType>): ConnectorType {
    if (connectorTypes.size == 1) {
        return connectorTypes.first()
    }
    // This error-level log fires for every set that is not exactly one element, the empty set
    // included.
    DiscLog.e(
        TAG,
        "Contain connectorTypes=${connectorTypes.toTypedArray().contentToString()}"
    )
    // Several connectors are available: take the first one in order of preference.
    if(connectorTypes.contains(ConnectorType.WLAN_TCP)){
        return ConnectorType.WLAN_TCP
    }
    if(connectorTypes.contains(ConnectorType.P2P_TCP)){
        return ConnectorType.P2P_TCP
    }
    if(connectorTypes.contains(ConnectorType.SPP_INSECURE)){
        return ConnectorType.SPP_INSECURE
    }else if(connectorTypes.contains(ConnectorType.SPP)){
        return ConnectorType.SPP
    }
    if(connectorTypes.contains(ConnectorType.GATT)){
        return ConnectorType.GATT
    }
    DiscLog.i(TAG, "Pick ${ConnectorType.P2P_TCP} as default connector type.")
    return ConnectorType.P2P_TCP
}
