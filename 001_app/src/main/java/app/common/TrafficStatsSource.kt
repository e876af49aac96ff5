package app.common

/**
 * The device's traffic counters since boot, in bytes (CommonHelper reads them from TrafficStats).
 */
interface TrafficStatsSource {
    fun getTotalTxBytes(): Long

    fun getTotalRxBytes(): Long

    fun getMobileRxBytes(): Long

    fun getMobileTxBytes(): Long
}
