/*
 * Callback for Bluetooth turning on that logs and restarts the filter's automatic discovery with
 * the reason BluetoothOn.
 */
package app.scan.filter

import app.log5.DiscLog

class BluetoothOnStartLambda(private val filter: ScanAutomaticFilter) : () -> Unit {
    override fun invoke() {
        DiscLog.logWarningWithTag("ScanAutomaticFilter", "Bluetooth on, start scanning.")
        filter.startAutoDiscovery("BluetoothOn")
    }
}
