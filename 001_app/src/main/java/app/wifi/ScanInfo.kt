/*
 * Exposes read-only measurements of one scan, with the timestamp held as a Long.
 */
package app.wifi

interface ScanInfo {
    val frequency: Int

    val channelWidth: Int

    val level: Int

    val timestamp: Long
}
