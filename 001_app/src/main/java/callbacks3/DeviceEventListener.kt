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
     * Unlike the callbacks above, the accessory arrives as an AccessoryEndpoint, and dataType may
     * be null.
     */
    fun onAccessoryEvent(
        accessoryId: AccessoryEndpoint,
        msgId: Int,
        timestamp: Long,
        sequenceNumber: Long,
        tranId: Int,
        dataType: String?,
        str: Long,
        payloadLength: Int
    )

    /**
     * Both the endpoint and the file progress may be null, so implementations must check them
     * before use.
     */
    fun onAccessoryDispatched(
        accessoryInfo: AccessoryEndpoint?, msgId: Int, timestamp: Long, sequenceNumber: Long,
        fileProgress: FileProgress?, isEncrypted: Long
    )
}
