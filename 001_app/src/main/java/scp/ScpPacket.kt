/*
 * Pairs a parsed header with its payload; isAcceptable decides whether a packet may complete the
 * handshake.
 */
package scp

import app.device5.MessageEnvelope as TypedPayload
import connection.raw.RawPacket

class ScpPacket(
    val header: PacketHeader,
    val payload: RawPacket
) {
    override fun toString(): String {
        return "[header=$header payload=$payload]"
    }

    /// Returns whether the packet is acceptable.
    fun isAcceptable(): Boolean {
        // Version-1 packets need only the handshake flag. Other packets must also carry a
        // TypedPayload of msgType 0, and payloads that fail to parse are rejected.
        if (header.version.toInt() == 0x01) {
            return header.isHandshake()
        }
        return if (header.isHandshake()) {
            try {
                TypedPayload.parseFrom(payload.payload).msgType == 0
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
    }
}
