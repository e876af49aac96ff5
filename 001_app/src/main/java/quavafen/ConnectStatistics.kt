package quavafen

/**
 * When the GATT client last began to connect and to discover services, one pair of times for the
 * process, in wall-clock milliseconds (0 until set), and how long each step took once it ended.
 */
object ConnectStatistics {
    @Volatile
    var connectStartTime: Long = 0L

    @Volatile
    var discoverStartTime: Long = 0L

    /** discoverStartTime under the name the GATT callbacks read it by. */
    val discoveryStartTime: Long
        get() = discoverStartTime

    /** From connectStartTime to the link being reported connected. */
    @Volatile
    var connectDuration: Long = 0L

    /** From discoverStartTime to the services being reported discovered. */
    @Volatile
    var discoveryDuration: Long = 0L
}
