package app.wifi

import android.net.wifi.ScanResult

/**
 * Copies the four primitive fields once at construction, so later changes to the ScanResult are
 * not seen.
 */
class ScanResultSnapshot(
    result: ScanResult,
) : ScanInfo {
    @JvmField
    val frequency: Int
    @JvmField
    val channelWidth: Int
    @JvmField
    val timestamp: Long
    @JvmField
    val level: Int

    override fun getFrequency(): Int {
        return frequency
    }

    override fun getChannelWidth(): Int {
        return channelWidth
    }

    override fun getLevel(): Int {
        return level
    }

    override fun getTimestamp(): Long {
        return timestamp
    }

    /**
     * Every val is assigned here; the getters only return these stored copies.
     */
    init {
        this.timestamp = result.timestamp
        this.channelWidth = result.channelWidth
        this.frequency = result.frequency
        this.level = result.level
    }
}
