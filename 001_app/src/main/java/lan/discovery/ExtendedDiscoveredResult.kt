/*
 * Carries the same channel and endpoint as a device result, plus a MacAddressHash status. The base
 * values go unchanged to DiscoveredResult, and none of them is checked.
 */
package lan.discovery

import app.contract.MacAddressHash
import app.contract.ResolvableDeviceId
import app.discovery.core.ServiceHash
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig

class ExtendedDiscoveredResult(
    deviceKey: String,
    SPSKPhone: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
    val channel: ResolvableDeviceId,
    val endpoint: ServiceHash,
    val status: MacAddressHash
) : DiscoveredResult(deviceKey, SPSKPhone, deviceInfo, discoveryConfig)
