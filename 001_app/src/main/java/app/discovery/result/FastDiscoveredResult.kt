/*
 * Carries a quickly discovered device with model, public key and rssi; describe prints only a name
 * and the model.
 */
package app.discovery.result

import app.contract.ModelId

class FastDiscoveredResult(
    deviceKey: String, deviceName: String,
    deviceInfo: ConnMetadata, discoveryConfig: DiscoveryConfig,
    val modelId: ModelId, val publicKey: ByteArray,
    val rssi: Int, val displayName: String
) : app.discovery.result.DiscoveredResult(deviceKey, deviceName, deviceInfo, discoveryConfig) {
    override fun describe(): String {
        // An empty displayName falls back to deviceName, as in DeviceIdDiscoveredResult.
        val name = if (displayName.length <= 0) deviceName else displayName
        return "FastDiscoveredResult{displayName=$name, modelId=$modelId}"
    }
}
