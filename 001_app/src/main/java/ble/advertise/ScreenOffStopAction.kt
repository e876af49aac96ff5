/*
 * Called as a no-argument function on screen off; it logs and dispatches
 * ADVERTISE_STOP_DUE_TO_SCREEN_OFF through the given monitor.
 */
package ble.advertise

import app.contract.ErrorCode2
import app.log5.DiscLog

class ScreenOffStopAction(private val context: SwitchStateMonitor) : () -> Unit {
    override fun invoke() {
        DiscLog.logWarningWithTag("BleAdvertiserContext", "Screen off, stop ble advertising.")
        context.dispatchEvent(ErrorCode2.ADVERTISE_STOP_DUE_TO_SCREEN_OFF)
    }
}
