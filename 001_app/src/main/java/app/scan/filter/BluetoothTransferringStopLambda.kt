/*
 * Callback for Bluetooth transferring: it sets the shared transferring flag only if it is
 * currently false, then stops automatic discovery.
 */
package app.scan.filter

import app.log5.DiscLog

class BluetoothTransferringStopLambda(private val filter: ScanAutomaticFilter) : () -> Unit {
    override fun invoke() {
        DiscLog.logWarningWithTag("ScanAutomaticFilter", "Bluetooth transferring, stop scanning.")
        ScanTransferringState.transferring.compareAndSet(false, true)
        filter.stopAutoDiscovery()
    }
}
