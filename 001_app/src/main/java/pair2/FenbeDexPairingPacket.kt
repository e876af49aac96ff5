/*
 * Describes a pairing packet format with fixed values: an MTU of 243, packet-type markers 1, 2 and
 * 3, and message type 26. Equality and hashCode compare only these five constant fields, so any
 * two instances are equal and share one hash. The inherited state buffer is not compared.
 */
package pair2

class FenbeDexPairingPacket: PacketBase() {
    override fun toString(): String {
        return "FenbeDexPairingPacketor(mtuSize=$mtuSize, firstPacketType=$firstPacketType, middlePacketType=$middlePacketType, lastPacketType=$lastPacketType, messageType=$messageType)"
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is FenbeDexPairingPacket) return false

        if (mtuSize != other.mtuSize) return false
        if (firstPacketType != other.firstPacketType) return false
        if (middlePacketType != other.middlePacketType) return false
        if (lastPacketType != other.lastPacketType) return false
        if (messageType != other.messageType) return false

        return true
    }
    override fun hashCode(): Int {
        var result = mtuSize.hashCode()
        result = 31 * result + firstPacketType
        result = 31 * result + middlePacketType
        result = 31 * result + lastPacketType
        result = 31 * result + messageType.hashCode()
        return result
    }

    /**
     * PacketBase's getPayloadSize reads this lazily, after construction has set it, and returns
     * 243 - 8 = 235.
     */
    val mtuSize: Int = 243
    val firstPacketType: Byte = 1
    val middlePacketType: Byte = 2
    val lastPacketType: Byte = 3

    val messageType: Byte = 26
}
