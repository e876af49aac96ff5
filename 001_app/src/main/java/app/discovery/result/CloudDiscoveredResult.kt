/*
 * Wraps a cloud-discovered device as a DiscoveredResult, deriving its key from the protocol device
 * id and giving it LAN connection metadata with port 0 and a cloud discovery config.
 */
package app.discovery.result

import app.contract.CloudDiscoveryVersion as CloudDiscoveryVersion2
import app.contract.DeviceAddress
import app.contract.DeviceType2
import app.contract.PgyClientInfo
import app.contract.ProtocolDeviceId
import app.discovery.result.ConnMetadata.LanConn
import app.discovery.result.DiscoveryConfig.CloudDisc

/**
 * address and deviceName go only to the base, and the key is built from deviceIdHex, e.g. hex
 * "ab12" gives "cloud-ab12".
 */
class CloudDiscoveredResult(
    address: String,
    val protocolDeviceId: ProtocolDeviceId,
    deviceName: String,
    val deviceType: DeviceType2,
    val deviceAddress: DeviceAddress,
    val extraName: String,
    val version: CloudDiscoveryVersion2,
    val clientInfo: PgyClientInfo?,
) : DiscoveredResult(
        deviceKey = "cloud-${protocolDeviceId.deviceIdHex}",
        deviceName = deviceName,
        deviceInfo = LanConn(address, 0),
        discoveryConfig = CloudDisc(),
    )
