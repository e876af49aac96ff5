/*
 * Carries a device found by its resolvable and protocol ids, with model, major, bonding state,
 * connector candidates and a silent-connect flag; describe renders it as text using the masked
 * address and display id instead of the raw ids.
 */
package app.discovery.result

import app.contract.ModelId
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId
import connection.connector.ConnectorType

class DeviceIdDiscoveredResult(
    deviceKey: String, deviceName: String,
    deviceInfo: ConnMetadata, discoveryConfig: DiscoveryConfig,
    val modelId: ModelId, val major: Int,
    val resolvableDevice: ResolvableDeviceId,
    val deviceId: ProtocolDeviceId,
    val bonded: Boolean, value: Int,
    val displayName: String, val candidates: Set<ConnectorType>,
    val silentConnect: Boolean
) : app.discovery.result.DiscoveredResult(deviceKey, deviceName, deviceInfo, discoveryConfig) {
    override fun describe(): String {
        // An empty displayName falls back to deviceName: displayName "" with deviceName "Phone"
        // prints deviceName=Phone.
        val name = if (displayName.length <= 0) deviceName else displayName
        return "DeviceIdDiscoveredResult{" +
                "deviceName=$name, modelId=$modelId, major=$major, " +
                "resolvableDeviceId=${resolvableDevice.maskedAddress}, " +
                "deviceId=${deviceId.displayId}, ifSilentConnect=$silentConnect}"
    }
}
