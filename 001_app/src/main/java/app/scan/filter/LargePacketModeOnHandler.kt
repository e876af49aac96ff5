/*
 * Stops the owner's automatic discovery when large-packet mode turns on. Unlike
 * QuickConnectOffHandler, it makes no direct stopScan call.
 */
package app.scan.filter

import app.log5.DiscLog

/**
 * 大包模式开启时停止自动发现
 */
class LargePacketModeOnHandler(
    private val owner: ScanAutomaticFilter
) : () -> Unit {

    override fun invoke() {
        DiscLog.logWarningWithTag(TAG, "handle largePacketModeOn, stopAutoDiscovery")
        owner.stopAutoDiscovery()
    }

    private companion object {
        const val TAG = "ScanAutomaticFilter"
    }
}
