package nfc

/**
 * Two separate entry points receive each DalveLia: dispatchPacket and handlePacket.
 */
interface PacketHandler {
    fun dispatchPacket(packet: DalveLia)
    fun handlePacket(packet: DalveLia)
}
