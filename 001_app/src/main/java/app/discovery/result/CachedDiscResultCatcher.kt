/*
 * Decides which cached device results may be replayed to a client by running each one past a list
 * of ResultFilter objects. Each PendingPair is first turned into an InfoBeforeDispatch, and the
 * device passes only if no filter returns a failed result.
 */
package app.discovery.result

import androidx.annotation.VisibleForTesting
import app.contract.getReconnectThresholdRssiFromAsset
import app.contract.getRssiFromAssetResource
import app.contract.getSenseThresholdRssiFromAsset
import app.contract.getSenselessThresholdRssiFromAsset
import app.discovery.result.DiscoveryConfig.BleDisc
import app.filter2.InfoBeforeDispatch
import app.filter2.ResultFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class CachedDiscResultCatcher(
    val owner: AgingDiscResultRepository,
) {
    /**
     * Runs the replay jobs launched by dispatchCachedDeviceInfo, so the suspending asset reads and
     * filter calls stay off the caller's thread.
     */
    val scope = CoroutineScope(Dispatchers.IO)
    val results = mutableListOf<ResultFilter>()

    /** The discovery core factory's name for [results]. */
    val observers: MutableList<ResultFilter> get() = results

    @VisibleForTesting
    internal suspend fun deviceDiscIsNotIntercepted(
        result: AgingEntry.PendingPair,
    ): Boolean {
        val discoveryInfo = result.toInfoBeforeDispatch()
        var intercepted = false
        // every filter is asked; a failed filter result means the device is intercepted
        results.forEach {
            // With no filters, intercepted stays false and every device passes.
            if (it.filterDevice(discoveryInfo).exceptionOrNull() != null) {
                intercepted = true
            }
        }
        return !intercepted
    }
}

private suspend fun AgingEntry.PendingPair.toInfoBeforeDispatch(): InfoBeforeDispatch {
    // Results not found over BLE carry only the name, so the RSSI thresholds and device type are
    // left to their defaults. BLE results get their thresholds from asset data, looked up by model
    // id.
    val bleDisc = config as? BleDisc ?: return InfoBeforeDispatch(deviceName = name)
    return InfoBeforeDispatch(
        deviceName = name,
        rssi = bleDisc.rssi,
        assetRssi = modelId.getRssiFromAssetResource(),
        senseRssi = modelId.getSenseThresholdRssiFromAsset(),
        reconnectRssi = modelId.getReconnectThresholdRssiFromAsset(),
        senselessRssi = modelId.getSenselessThresholdRssiFromAsset(),
        deviceType = target,
    )
}
