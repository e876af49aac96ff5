package interconnect.nfc.datasync

import message.MessagePacket

/**
 * One step of the NFC pair flow. It sends its own payload packets in [create] and consumes the
 * peer's packets in [onPacketReceived].
 */
interface PairContract {

    /**
     * Label for this step; the implementations shown return their own class name.
     */
    val name: String

    /** Time budget for this contract, in milliseconds. */
    fun getTimeoutMillis(): Long

    /**
     * Starts the contract and suspends until it resolves.
     *
     * @return the contract's result; a failed contract throws instead.
     */
    suspend fun create(option: PairOption): Boolean

    /** Suspends until the contract is ready to take inbound packets. */
    suspend fun checkAvailable(): Boolean

    /** Handles one inbound packet from the peer. */
    suspend fun onPacketReceived(packet: MessagePacket)
}
