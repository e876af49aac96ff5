/*
 * A discovery result carrying an optional DiscoveryType service and a raw payload byte array.
 */
package lan.discovery

import app.discovery.core.DiscoveryType
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig
import app.hex.maskSerial

class SystemServiceDiscoveredResult(
    deviceKey: String,
    SPSKPhone: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
    val service: DiscoveryType?,
    val payload: ByteArray
) : DiscoveredResult(deviceKey, SPSKPhone, deviceInfo, discoveryConfig) {

    /**
     * A null service is printed as null. The payload is left out of the description, and deviceKey
     * goes through maskSerial.
     */
    override fun describe(): String {
        return "SystemServiceDiscoveredResult={tag=${deviceKey.maskSerial()}, deviceName=$deviceName, serviceName=$service}"
    }
}
