/*
 * Holds a hidden device-id result with model, major, protocol id and resolvable id; describe
 * builds its text from the masked address and display id.
 */
package app.discovery.result

import app.contract.ModelId
import app.contract.ProtocolDeviceId
import app.contract.ResolvableDeviceId

class DeviceIdHideResult(
    deviceKey: String, deviceName: String,
    deviceInfo: ConnMetadata, discoveryConfig: DiscoveryConfig,
    val modelId: ModelId, val major: Int,
    val deviceId: ProtocolDeviceId, val resolvableDevice: ResolvableDeviceId
) : app.discovery.result.DiscoveredResult(deviceKey, deviceName, deviceInfo, discoveryConfig) {
    /**
     * Unlike DeviceIdDiscoveredResult, deviceName is always printed, with no displayName fallback.
     */
    override fun describe(): String =
        "DeviceIdHideResult{deviceName=$deviceName, modelId=$modelId, major=$major, " +
                "resolvableDeviceId=${resolvableDevice.maskedAddress}, " +
                "deviceId=${deviceId.displayId}}"
}
