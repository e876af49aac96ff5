/*
 * Stops automatic discovery through the owner when the Wi-Fi frequency state reads true; a failed
 * read counts as false and leaves discovery running.
 */
package app.scan.filter

import app.log5.DiscLog
import peldato.config.SystemSettingsReader

/**
 * 游戏模式开启时，在 2.4G 下停止自动发现
 */
class GameModeOnHandler(
    private val owner: ScanAutomaticFilter
) : () -> Unit {

    override fun invoke() {
        DiscLog.logWarningWithTag(TAG, "handle GameModeOn")
        // A new lazy is built on each call, so the reader is resolved on every invocation.
        val opt = (lazy(ConfigServiceLookup).value as SystemSettingsReader).isWifiFrequencyState()
        if (opt.getOrDefault(false)) {
            DiscLog.logWarningWithTag(TAG, "handleGameModeOn, stopAutoDiscovery when 2.4G")
            owner.stopAutoDiscovery()
        }
    }

    private companion object {
        const val TAG = "ScanAutomaticFilter"
    }
}
