/*
 * Handles quick connect turning off: it stops any current scan through scanDelegate, which is
 * skipped when that is null, and then stops automatic discovery.
 */
package app.scan.filter

import app.log5.DiscLog

/**
 * 快速连接开关关闭停止扫描
 */
internal class QuickConnectOffHandler(
    private val owner: ScanAutomaticFilter
) : () -> Unit {

    override fun invoke() {
        DiscLog.logWarningWithTag(TAG, "QuickDeviceConnect off, stop scanning.")
        owner.scanDelegate?.stopScan()
        owner.stopAutoDiscovery()
    }

    private companion object {
        const val TAG = "ScanAutomaticFilter"
    }
}
