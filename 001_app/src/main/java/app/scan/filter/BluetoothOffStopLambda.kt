/*
 * Callback for Bluetooth turning off: it stops the filter's scan delegate if one is set, clears
 * the shared transferring flag and stops automatic discovery.
 */
package app.scan.filter

import app.log5.DiscLog

class BluetoothOffStopLambda(private val filter: ScanAutomaticFilter) : () -> Unit {
    override fun invoke() {
        DiscLog.logWarningWithTag("ScanAutomaticFilter", "Bluetooth off, stop scanning.")
        val cb = filter.scanDelegate
        if (cb != null) {
            cb.stopScan()
        }
        ScanTransferringState.transferring.compareAndSet(true, false)
        filter.stopAutoDiscovery()
    }
}
