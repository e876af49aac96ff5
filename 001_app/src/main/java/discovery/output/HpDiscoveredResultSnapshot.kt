/*
 * Pairs a result's creation time with its RSSI value as one immutable record.
 */
package discovery.output

internal data class HpDiscoveredResultSnapshot(
    val createTime: Long,
    val rssi: Int,
)
