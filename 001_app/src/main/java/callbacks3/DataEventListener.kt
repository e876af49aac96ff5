package callbacks3

import app.databus.LongPair
import app.peer.PeerAgentInternal

/**
 * <pre>
 * Listeners for device event from accessory(hardware)
 * </pre>
 */
interface DataEventListener {
    /**
     * <pre>
     * notify raw data received with the accessory id
     * </pre>
     *
     * @param accessoryId
     * unique accessory id
     * @param messageId
     * message id
     * @param offset
     * offset index of valid data in data array
     * @param length
     * length of valid data in data array
     */
    fun onDataReceived(
        accessoryId: Long,
        messageId: Long,
        timestamp: Long,
        sequenceNumber: ByteArray,
        offset: Int,
        length: Int,
        transactionId: Int,
        lanCbPtr: LongPair
    )

    /**
     * <pre>
     * notify accessory LONG array received with the accessory id
     * </pre>
     *
     * @param messageId
     * data message id
     * @param accessoryId
     * unique accessory id
     * @param data
     * data array(LONG)
     */
    fun onLongArrayReceived(
        messageId: Long,
        accessoryId: Int,
        timestamp: Long,
        sequenceNumber: Long,
        data: LongArray
    )

    /**
     * Reports a result code with the message id and timestamp it belongs to; no accessory id is
     * passed.
     */
    fun onStatusChanged(result: Int, messageId: Long, timestamp: Long)

    /**
     * Notifies a connection request from the given peer agent for this accessory; the caller always
     * passes a peer agent.
     */
    fun onMessageEvent(accessoryId: Long, message: PeerAgentInternal)
}
