package app.timestamps

/**
 * Holds millisecond timestamps of the connection phases. Each field defaults to 0 until a phase is
 * marked.
 */
data class ConnectionTimestamp(
    var connectionStartTime: Long = 0,
    val pairStartTime: Long = 0,
    var initConnectionStartConnectTime: Long = 0,
    var initConnectionEndTime: Long = 0,
    var pairFinishTime: Long = 0,
    var connectionFinishTime: Long = 0
)
