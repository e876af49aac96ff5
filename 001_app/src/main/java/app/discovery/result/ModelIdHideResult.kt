/*
 * Discovered result for a model-id advertisement that keeps its major and resolvable id. Unlike
 * ModelIdDiscoveredResult, it has no conversion into an aging entry, and its description masks the
 * address.
 */
package app.discovery.result

import app.contract.ModelId
import app.contract.ResolvableDeviceId

internal class ModelIdHideResult(
    deviceKey: String,
    deviceName: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
    val modelId: ModelId,
    val major: Int,
    val resolvableDeviceId: ResolvableDeviceId
) :
    DiscoveredResult(deviceKey, deviceName, deviceInfo, discoveryConfig) {
    override fun describe(): String {
        return "ModelIdHideResult{" +
                "deviceName=$deviceName" +
                ", modelId=$modelId" +
                ", resolvableDeviceId=${resolvableDeviceId.maskedAddress}" +
                '}'
    }
}
