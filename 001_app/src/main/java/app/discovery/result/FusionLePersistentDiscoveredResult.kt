/*
 * Wraps a BLE scan result together with the filter it matched. Every instance shares the fixed key
 * "fusion/LePersistent", and the BLE config takes the scan's RSSI.
 */
package app.discovery.result

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import encoding.ParsingUtils

class FusionLePersistentDiscoveredResult (
    val scanResult: ScanResult,
    val scanFilter: ScanFilter,
) :
    DiscoveredResult(
        deviceKey = "fusion/LePersistent",
        deviceName = "",
        deviceInfo = ConnMetadata.EmptyConnMetadata,
        discoveryConfig = DiscoveryConfig.BleDisc(scanResult.rssi),
    ) {
    /**
     * The address is masked on its leading half by ParsingUtils; the name is always empty for this
     * type.
     */
    override fun describe(): String {
        return "FusionLePersistentDiscoveredResult{" +
                "deviceName=$deviceName" +
                ", address=${scanResult.device.address.let(ParsingUtils::maskLeadingHalf)}" +
                "}"
    }
}
