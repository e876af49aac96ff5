/*
 * A discovery result that adds a ResolvableDeviceId channel and a ServiceHash endpoint. The first
 * four constructor values go unchanged to DiscoveredResult.
 */
package lan.discovery

import app.contract.ResolvableDeviceId
import app.discovery.core.ServiceHash
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig

class DeviceDiscoveredResult(
    deviceKey: String,
    SPSKPhone: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
    val channel: ResolvableDeviceId,
    val endpoint: ServiceHash
) : DiscoveredResult(deviceKey, SPSKPhone, deviceInfo, discoveryConfig)
