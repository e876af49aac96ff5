package app.discovery.result

import app.contract.getReconnectThresholdRssiFromAsset
import app.contract.getRssiFromAssetResource
import app.contract.getSenseThresholdRssiFromAsset
import app.contract.getSenselessThresholdRssiFromAsset
import app.discovery.result.DiscoveryConfig.BleDisc
import app.filter2.InfoBeforeDispatch

/**
 * Only BLE discoveries carry RSSI data. Any other config yields just the name, leaving the RSSI
 * fields and target at their defaults. For BLE, the broadcast RSSI is paired with thresholds read
 * from the model's asset resources.
 */
private suspend fun CachedDiscResult.PendingPair.toInfoBeforeDispatch(): InfoBeforeDispatch {
    val bleDisc = config as? BleDisc ?: return InfoBeforeDispatch(deviceName = name)
    return InfoBeforeDispatch(
        deviceName = name,
        rssiFromBroadcast = bleDisc.rssi,
        rssiFromAsset = modelId.getRssiFromAssetResource(),
        senseThresholdRssiFromAdv = modelId.getSenseThresholdRssiFromAsset(),
        reconnectThresholdRssiFromAdv = modelId.getReconnectThresholdRssiFromAsset(),
        senselessThresholdRssiFromAdv = modelId.getSenselessThresholdRssiFromAsset(),
        target = target,
    )
}
