/*
 * Marks an SDP bye from a device id, keyed with an sdp/bye- prefix, with an empty name and port 0.
 */
package app.discovery.result

import app.contract.ProtocolDeviceId

class SdpByeResult(
    val sdpEndpoint: ProtocolDeviceId,
    address: String,
) : DiscoveredResult(
    deviceKey = "sdp/bye-${sdpEndpoint.deviceIdHex}",
    deviceName = "",
    deviceInfo = ConnMetadata.LanConn(address, 0),
    discoveryConfig = DiscoveryConfig.LanDisc(),
)
