/*
 * Wraps a BLE scan hit, keeping the raw ScanResult next to the metadata and config passed in;
 * describe prints only the name, masked by maskLeadingHalf.
 */
package app.discovery.result

import android.bluetooth.le.ScanResult
import encoding.maskLeadingHalf

class PluginDiscoveredResult(
    tag: String,
    deviceName: String,
    connMetadata: ConnMetadata,
    deviceStatus: DiscoveryConfig,
    val scanResult: ScanResult,
) : DiscoveredResult(
    deviceKey = tag,
    deviceName = deviceName,
    deviceInfo = connMetadata,
    discoveryConfig = deviceStatus,
) {
    override fun describe(): String {
        return "PluginDiscoveredResult{" +
                "deviceName=${deviceName.maskLeadingHalf()}" +
                "}"
    }
}
