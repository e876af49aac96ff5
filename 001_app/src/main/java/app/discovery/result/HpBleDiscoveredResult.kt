/*
 * BLE result that keeps the RSSI and a device id, builds its config from that same RSSI, and has
 * empty metadata.
 */
package app.discovery.result

internal class HpBleDiscoveredResult(
    deviceKey: String,
    deviceName: String,
    val rssi: Int,
    val deviceId: String,
) : DiscoveredResult(deviceKey, deviceName, ConnMetadata.EmptyConnMetadata, DiscoveryConfig.BleDisc(rssi)) {
    override fun describe(): String = "HpBleDiscoveredResult{" +
            "rssi=$rssi" +
            ", deviceId=$deviceId" +
            '}'
}
