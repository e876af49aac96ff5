/*
 * Wraps a BLE scan hit as a result with empty connection metadata and a BLE config carrying the
 * RSSI.
 */
package app.discovery.result

import android.bluetooth.le.ScanRecord
import encoding.maskLeadingHalf
import discovery.output.BleLocalNameParser

class OPhoneBleDiscoveredResult(
    tag: String,
    deviceName: String,
    val rssi: Int,
    val scanRecord: ScanRecord,
) : DiscoveredResult(
    deviceKey = tag,
    deviceName = deviceName,
    deviceInfo = ConnMetadata.EmptyConnMetadata,
    discoveryConfig = DiscoveryConfig.BleDisc(rssi = rssi),
) {
    override fun describe(): String {
        // Parses the local name from the raw advertisement bytes; a failed parse prints as an
        // empty string instead of throwing. The device name is masked by maskLeadingHalf.
        val localName = BleLocalNameParser.parseLocalName(scanRecord.bytes).getOrDefault("")
        return "OPhoneBleDiscoveredResult{" +
                "deviceName=${deviceName.maskLeadingHalf()}, completeLocalName=$localName" +
                "}"
    }
}
