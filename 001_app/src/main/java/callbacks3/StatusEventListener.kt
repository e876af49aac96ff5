package callbacks3

/**
 * <pre>
 * Listeners for status event from accessory(hardware)
 * </pre>
 */
interface StatusEventListener {
    /**
     * @param messageId
     * data message id
     * @param accessoryId
     * unique accessory id
     * @param timeStamp
     * time stamp
     * @param data
     * data array
     */
    fun onArrayReceived(
        messageId: Int,
        accessoryId: Long,
        timeStamp: Long,
        data: IntArray
    )

    /**
     * @param messageId
     * data message id
     * @param accessoryId
     * unique accessory id
     * @param timeStamp
     * time stamp
     */
    fun onIntsReceived(
        messageId: Int,
        accessoryId: Long,
        timeStamp: Long,
        status: Int,
        voltage: Long,
        chargingCurrent: Int
    )

    /**
     * @param messageId
     * message id
     * @param accessoryId
     * unique accessory id
     * @param timeStamp
     * time stamp
     */
    fun onResultReceived(
        messageId: Int, result: Int, accessoryId: Long, timeStamp: Long
    )
}
