/*
 * Immutable parameters for probing one device: its identifiers, type, name, IPv4 string, optional
 * account digest and a forced flag.
 */
package app.listener2

import app.contract.DeviceAddress
import app.contract.DeviceType2
import app.contract.ProtocolDeviceId

data class ProbeOptions(
    val protocolDeviceId: ProtocolDeviceId,
    val deviceType: DeviceType2,
    val deviceName: String,
    val accountDigest: DeviceAddress?,
    val ipv4: String,
    val isForced: Boolean
)
