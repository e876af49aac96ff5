package app.wifi

import android.net.wifi.ScanResult

/**
 * Copies the four primitive fields once at construction, so later changes to the ScanResult are
 * not seen.
 */
class ScanResultSnapshot(
    result: ScanResult,
) : ScanInfo {
    override val frequency: Int
    override val channelWidth: Int
    override val timestamp: Long
    override val level: Int

    /**
     * Every val is assigned here; the properties only return these stored copies.
     */
    init {
        this.timestamp = result.timestamp
        this.channelWidth = result.channelWidth
        this.frequency = result.frequency
        this.level = result.level
    }
}
