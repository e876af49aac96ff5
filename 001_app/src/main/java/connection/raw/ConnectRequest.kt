package connection.raw

/**
 * A client's request for an SCP connection to a remote agent: the peer's address and device type,
 * the agent address that picks the remote service, the transport type (2 insecure SPP, 64 BLR)
 * and the extra value of the transport (the PSM port for BLR).
 */
class ConnectRequest(
    val address: String,
    val deviceType: Int = 0,
    val agentAddress: ByteArray = ByteArray(0),
    val transportType: Int,
    val extra: Int = 0,
)
