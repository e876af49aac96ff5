/*
 * On screen off, clears both ScanLazyHolder flags, which steers PluginScanFilter away from its
 * screen-on branch, and then stops automatic discovery through the owner.
 */
package app.scan.filter

import app.log5.DiscLog

/**
 * 灭屏时重置状态并停止扫描
 */
internal class ScreenOffHandler(
    private val owner: ScanAutomaticFilter
) : () -> Unit {

    override fun invoke() {
        ScanLazyHolder.dozing = false
        ScanLazyHolder.bluetoothOn = false
        DiscLog.logWarningWithTag(TAG, "Screen off, stop scanning.")
        owner.stopAutoDiscovery()
    }

    private companion object {
        const val TAG = "ScanAutomaticFilter"
    }
}
