/*
 * Restarts automatic discovery on the owner when large-packet mode turns off, and passes a reason
 * string that names this trigger.
 */
package app.scan.filter

import app.log5.DiscLog

/**
 * 大包模式关闭时启动自动发现
 */
class LargePacketModeOffHandler(
    private val owner: ScanAutomaticFilter
) : () -> Unit {

    override fun invoke() {
        DiscLog.logWarningWithTag(TAG, "handle largePacketModeOff, startAutoDiscovery")
        owner.startAutoDiscovery("LargePacketModeOff")
    }

    private companion object {
        const val TAG = "ScanAutomaticFilter"
    }
}
