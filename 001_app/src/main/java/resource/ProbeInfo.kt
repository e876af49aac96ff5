package resource

import app.contract.ProtocolDeviceId

/** A finished LAN TCP probe: the remote address, name and protocol device id it was sent to. */
data class ProbeInfo(val ipv4: String, val deviceName: String, val protocolDeviceId: ProtocolDeviceId)
