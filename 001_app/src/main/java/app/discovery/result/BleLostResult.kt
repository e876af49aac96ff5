/*
 * Carries a lost BLE device as a result keyed by its address; describe masks that key with
 * maskSerial before printing it.
 */
package app.discovery.result

import app.hex.maskSerial

class BleLostResult(
    bleAddress: String,
    name: String,
    metadata: ConnMetadata,
    discConfig: DiscoveryConfig,
) : DiscoveredResult(bleAddress, name, metadata, discConfig) {
    override fun describe(): String {
        return "BleLostResult={" +
                "tag=${deviceKey.maskSerial()}" +
                ", deviceName=${deviceName}" +
                "}"
    }
}
