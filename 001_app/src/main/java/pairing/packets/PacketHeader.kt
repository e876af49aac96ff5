package pairing.packets

/**
 * messageType is only a constructor parameter and is never stored.
 */
class PacketHeader(
        messageType: Byte,
        val packetLength: Int,
        val length: String,
        val messageGroup: ByteArray,
        val messageCode: Byte,
        val additionalPacketAttribute: ByteArray
)
