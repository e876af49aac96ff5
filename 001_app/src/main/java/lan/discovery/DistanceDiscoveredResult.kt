/*
 * A discovery result with a Float distance. Its constructor accepts only BleConn metadata and a
 * BleDisc config, and it checks no range.
 */
package lan.discovery

import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig
import app.hex.maskSerial

class DistanceDiscoveredResult(
    deviceKey: String,
    SPSKPhone: String,
    deviceInfo: ConnMetadata.BleConn,
    discoveryConfig: DiscoveryConfig.BleDisc,
    val distance: Float
) : DiscoveredResult(deviceKey, SPSKPhone, deviceInfo, discoveryConfig) {

    /**
     * deviceKey goes through maskSerial here and is never printed raw.
     */
    override fun describe(): String {
        return "DistanceDiscoveredResult={tag=${deviceKey.maskSerial()}, deviceName=$deviceName, distance=$distance}"
    }
}
