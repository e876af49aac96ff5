package callbacks3

import datatrans.transport.FileProgress

/**
 * <pre>
 * Listeners for device event from accessory(hardware)
 * </pre>
 */
interface DeviceEventListener {
    /**
     * @param msgId
     * data message id
     * @param accessoryId
     * unique accessory id
     * @param timestamp
     * data timestamp
     * @param data
     * data array
     */
    fun onLongsReceived(msgId: Int, accessoryId: Long, timestamp: Long, data: IntArray)

    /**
     * @param msgId
     * data message id
     * @param accessoryId
     * unique accessory id
     * @param tranId
     * transaction id
     */
    fun onStringReceived(
        msgId: Int,
        accessoryId: Long,
        timestamp: Long,
        tranId: Int,
        dataType: String,
        str: Long
    )

    /**
     * Unlike the callbacks above, the accessory arrives as an EventSource.
     */
    fun onAccessoryEvent(
        accessoryId: EventSource,
        msgId: Int,
        timestamp: Long,
        sequenceNumber: Long,
        tranId: Int,
        dataType: String,
        str: Long,
        payloadLength: Int
    )

    /**
     * A file transfer's progress, from the given source (a socket's update gives UNKNOWN).
     */
    fun onAccessoryDispatched(
        source: EventSource, destId: Int, sourceId: Long, connectionId: Long,
        data: FileProgress, type: Long
    )
}
