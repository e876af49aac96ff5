/*
 * Data record for one connection attempt, where result and cost stay mutable so they can be filled
 * in after the event is built.
 */
package ancs3

data class AncsConnectEvent(
    val address: String = "",
    val deviceMajorType: Int = 0,
    val deviceId: String = "",
    val connectType: Int = -1,
    /** 连接结果 */
    var connectResult: Int = -1,
    /** 本次连接历时 */
    var connectCost: Long = -1L,
) {
    /** 连接时间戳 */
    var startTime = 0L

    /** 断开时间戳 */
    var endTime = 0L

    /**
     * startTime and endTime are declared in the body, so they are left out of this string and also
     * out of the generated equals, hashCode and copy.
     */
    override fun toString(): String {
        return "AncsConnectEvent(deviceId=$deviceId, deviceMajorType=$deviceMajorType, address=$address, " +
            "connectResult=$connectResult, connectType=$connectType, connectCost=$connectCost)"
    }
}
