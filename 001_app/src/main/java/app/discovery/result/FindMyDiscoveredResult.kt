/*
 * Wraps an Android ScanResult as a discovery result and renders it under a
 * FindMyConnectableAccessory label.
 */
package app.discovery.result

import android.bluetooth.le.ScanResult

class FindMyDiscoveredResult(
    deviceKey: String,
    deviceName: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
    val scanResult: ScanResult
) : DiscoveredResult(deviceKey, deviceName, deviceInfo, discoveryConfig) {

    /**
     * Constant 0, so describe always prints findMyId=0.
     */
    val findMyId = 0

    override fun describe(): String {
        return "FindMyConnectableAccessoryDiscoveredResult{" +
                "deviceName=$deviceName, findMyId=$findMyId" +
                "}"
    }
}
