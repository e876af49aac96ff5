/*
 * Called as a no-argument function when quick connect turns off; it logs, then dispatches
 * ADVERTISE_STOP_DUE_TO_DEVICE_QUICK_CONNECT_OFF to the monitor.
 */
package ble.advertise

import app.contract.ErrorCode2
import app.log5.DiscLog

class QuickConnectOffStopAction(private val context: SwitchStateMonitor) : () -> Unit {
    override fun invoke() {
        DiscLog.logWarningWithTag("BleAdvertiserContext", "QuickDeviceConnect off, stop ble advertising.")
        context.dispatchEvent(ErrorCode2.ADVERTISE_STOP_DUE_TO_DEVICE_QUICK_CONNECT_OFF)
    }
}
