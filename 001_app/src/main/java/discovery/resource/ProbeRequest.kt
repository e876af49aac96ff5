package discovery.resource

import app.contract.ProtocolDeviceId

/** The remote device a LAN TCP probe is about to reach. */
data class ProbeRequest(
    val remoteAddress: String,
    val deviceName: String,
    val protocolDeviceId: ProtocolDeviceId,
    val isForced: Boolean,
)
