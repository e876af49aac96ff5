/*
 * Handles Bluetooth switching off: it marks the advertise resource as available again, then
 * dispatches the Bluetooth-off stop code through the monitor.
 */
package ble.advertise

import app.contract.ErrorCode2
import app.log5.DiscLog
import ble.advertise.filter.AdvResourceLock

class BluetoothOffStopAction(private val context: SwitchStateMonitor) : () -> Unit {
    override fun invoke() {
        DiscLog.logWarningWithTag("BleAdvertiserContext", "Bluetooth off, stop ble advertising.")
        DiscLog.logErrorWithTag("AdvResourceHolderFilter", "releaseBleAdvertiseResource")
        // The flag is set before the event is dispatched.
        AdvResourceLock.resourceAvailable.set(true)
        context.dispatchEvent(ErrorCode2.ADVERTISE_STOP_DUE_TO_BLUETOOTH_SWITCH_OFF)
    }
}
