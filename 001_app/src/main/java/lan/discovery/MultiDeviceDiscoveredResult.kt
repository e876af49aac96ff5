/*
 * A discovery result listing several ServiceHash devices. The list is stored as given, with no
 * check that it is non-empty.
 */
package lan.discovery

import app.discovery.core.ServiceHash
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig

class MultiDeviceDiscoveredResult(
    deviceKey: String,
    SPSKPhone: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
    val devices: List<ServiceHash>
) : DiscoveredResult(deviceKey, SPSKPhone, deviceInfo, discoveryConfig)
