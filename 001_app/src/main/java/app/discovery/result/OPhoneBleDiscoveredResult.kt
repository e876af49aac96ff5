package app.discovery.result

import android.bluetooth.le.ScanRecord
import app.encoding.maskLeadingHalf
import discovery.output.BleLocalNameParser

class OPhoneBleDiscoveredResult(
    tag: String,
    deviceName: String,
    val rssi: Int,
    val scanRecord: ScanRecord,
) : DiscoveredResult(
    tag = tag,
    deviceName = deviceName,
    connMetadata = ConnMetadata.EmptyConnMetadata,
    deviceStatus = DeviceStatusMessage.BleDisc(rssi = rssi),
) {
    override fun describe(): String {
        // A parse failure shows as an empty local name rather than an exception escaping
        // describe().
        val localName = BleLocalNameParser.parseLocalName(scanRecord.bytes).getOrDefault("")
        return "OPhoneBleDiscoveredResult{" +
                "deviceName=${deviceName.maskLeadingHalf()}, completeLocalName=$localName" +
                "}"
    }
}
