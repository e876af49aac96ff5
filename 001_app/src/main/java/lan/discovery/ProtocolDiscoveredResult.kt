/*
 * A discovery result that ties one ProtocolDeviceId to a list of ServiceHash devices. The four
 * base values are passed straight to DiscoveredResult.
 */
package lan.discovery

import app.contract.ProtocolDeviceId
import app.discovery.core.ServiceHash
import app.discovery.result.ConnMetadata
import app.discovery.result.DiscoveredResult
import app.discovery.result.DiscoveryConfig

class ProtocolDiscoveredResult(
    deviceKey: String,
    SPSKPhone: String,
    deviceInfo: ConnMetadata,
    discoveryConfig: DiscoveryConfig,
    val protocolDeviceId: ProtocolDeviceId,
    val devices: List<ServiceHash>
) : DiscoveredResult(deviceKey, SPSKPhone, deviceInfo, discoveryConfig)
