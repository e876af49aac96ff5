package quavafen

/**
 * When the GATT client last began to connect and to discover services, one pair of times for the
 * process, in wall-clock milliseconds (0 until set).
 */
object ConnectStatistics {
    @Volatile
    var connectStartTime: Long = 0L

    @Volatile
    var discoverStartTime: Long = 0L
}
