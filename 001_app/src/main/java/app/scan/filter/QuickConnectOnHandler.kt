/*
 * Starts automatic discovery on the owner when quick connect turns on, and tags the start with a
 * reason string for this trigger.
 */
package app.scan.filter

import app.log5.DiscLog

/**
 * 快速连接开关打开启动扫描
 */
internal class QuickConnectOnHandler(
    private val owner: ScanAutomaticFilter
) : () -> Unit {

    override fun invoke() {
        DiscLog.logWarningWithTag(TAG, "QuickDeviceConnect on, start scanning.")
        owner.startAutoDiscovery("QuickDeviceConnectOn")
    }

    private companion object {
        const val TAG = "ScanAutomaticFilter"
    }
}
