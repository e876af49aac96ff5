package pair2

class FenbeDexPairingPacket: PacketBase() {
    override fun toString(): String {
        return "FenbeDexPairingPacketor(mtuSize=$mtuSize, head=$head, body=$body, tail=$tail, messageType=$messageType)"
    }
    /**
     * Every compared field is a fixed constant, so any two instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is FenbeDexPairingPacket) return false

        if (mtuSize != other.mtuSize) return false
        if (head != other.head) return false
        if (body != other.body) return false
        if (tail != other.tail) return false
        if (messageType != other.messageType) return false

        return true
    }
    /**
     * Kept consistent with equals. The Byte fields widen to Int before they are added.
     */
    override fun hashCode(): Int {
        var result = mtuSize.hashCode()
        result = 31 * result + head
        result = 31 * result + body
        result = 31 * result + tail
        result = 31 * result + messageType.hashCode()
        return result
    }

    /**
     * Read by PacketBase to compute the payload size, which is 243 - 8 = 235.
     */
    val mtuSize: Int = 243
    private val head: Byte = 1
    private val body: Byte = 2
    private val tail: Byte = 3

    val messageType: Byte = 26
}
