/*
 * Immutable record of one disconnect, giving its reason and the connection's duration, with its
 * own hashCode and toString.
 */
package ancs3

data class AncsDisconnectEvent(
    val deviceMajorType: Int = 0,
    /** 断开原因 */
    val disconnectReason: Int = -1,
    /** 本次连接的时长 */
    val connectDuration: Long = 0L,
    val address: String = "",
    val deviceId: String = "",
) {
    // Hash order follows address, deviceMajorType, deviceId, disconnectReason, connectDuration
    override fun hashCode(): Int {
        // Uses the usual multiply-by-31 fold, and equals stays the generated one over the same
        // five properties, so equal events still hash equally.
        var result = address.hashCode()
        result = 31 * result + deviceMajorType
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + disconnectReason
        // Long.hashCode XORs the high and low 32 bits, so durations beyond Int range still affect
        // the hash.
        result = 31 * result + connectDuration.hashCode()
        return result
    }

    override fun toString(): String {
        return "AncsDisconnectEvent(deviceId=$deviceId, deviceMajorType=$deviceMajorType, address=$address, " +
            "disconnectReason=$disconnectReason, connectDuration=$connectDuration)"
    }
}
