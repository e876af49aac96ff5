package pair2

abstract class PacketBase {
    // Payload size is the MTU size less 8 bytes.
    private val lazyPayloadSize by lazy { (this as FenbeDexPairingPacket).mtuSize - 8 }
    fun getPayloadSize(): Int {
        return lazyPayloadSize
    }
    /**
     * Every packet starts with an empty, incomplete buffer.
     */
    val state = PacketBuffer(byteArrayOf(), false)
}
