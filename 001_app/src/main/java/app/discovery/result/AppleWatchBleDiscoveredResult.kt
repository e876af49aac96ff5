/*
 * Wraps a BLE scan hit as a result keyed by the given tag, with empty connection metadata and a
 * BLE config carrying the RSSI; describe shows only the name and the incomplete flag.
 */
package app.discovery.result

import android.bluetooth.le.ScanRecord

class AppleWatchBleDiscoveredResult(
    tag: String,
    deviceName: String,
    val rssi: Int,
    val scanRecord: ScanRecord,
    val incomplete: Boolean,
) : DiscoveredResult(
    deviceKey = tag,
    deviceName = deviceName,
    deviceInfo = ConnMetadata.EmptyConnMetadata,
    discoveryConfig = DiscoveryConfig.BleDisc(rssi = rssi),
) {
    override fun describe(): String {
        return "AppleWatchBleDiscoveredResult{" +
                "deviceName=$deviceName" +
                ", incomplete=$incomplete" +
                "}"
    }
}
