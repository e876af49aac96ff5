/*
 * Identifies the peer to disconnect by address, transport type and uid type.
 */
package device2

data class DisconnectConfig(
    val peerAddress: String,
    val transportType: Int,
    val uidType: UidType
)
