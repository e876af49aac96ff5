package app.discovery.result

import android.bluetooth.le.ScanResult
import app.encoding.maskLeadingHalf

class PluginDiscoveredResult(
    tag: String,
    deviceName: String,
    connMetadata: ConnMetadata,
    deviceStatus: DeviceStatusMessage,
    val scanResult: ScanResult,
) : DiscoveredResult(
    tag = tag,
    deviceName = deviceName,
    connMetadata = connMetadata,
    deviceStatus = deviceStatus,
) {
    /**
     * Only the masked device name goes into the text. scanResult and the connection data are left
     * out.
     */
    override fun describe(): String {
        return "PluginDiscoveredResult{" +
                "deviceName=${deviceName.maskLeadingHalf()}" +
                "}"
    }
}
