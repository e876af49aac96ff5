package pair2

/**
 * One piece of a pairing message split to fit the link: the message type, where the piece sits
 * (single, first, middle or last), its 1-based number, and its length and bytes.
 */
class SubPacket(
    val messageType: Byte,
    val packetType: Byte,
    val packetNo: Byte,
    val length: Int,
    val data: ByteArray
)
