/*
 * Holds parsed header fields; messageType is a constructor parameter only and is not stored.
 */
package pairing.packets

class PacketHeader(
        messageType: Byte,
        val sequence: Int,
        val name: String,
        val payload: ByteArray,
        val kind: Byte,
        val extra: ByteArray
)
