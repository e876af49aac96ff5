package app.wifi

/**
 * Read-only view of one scan reading; ScanResultSnapshot supplies these four values from a
 * ScanResult.
 */
interface ScanInfo {
    fun getFrequency(): Int

    fun getChannelWidth(): Int

    fun getLevel(): Int

    fun getTimestamp(): Long
}
