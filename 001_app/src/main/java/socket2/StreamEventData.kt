package socket2

/**
 * 流事件数据
 */
data class StreamEventData(
    val agentId: Int,
    val transactionId: Int,
    val accessoryId: Long,
    val connectionId: Long,
)
