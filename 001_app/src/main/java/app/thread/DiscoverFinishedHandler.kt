/*
 * Turns the system's discovery-finished event into a FinishNotification on the machine after
 * logging a warning; the event's payload is not read.
 */
package app.thread

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class DiscoverFinishedHandler(private val machine: BluetoothDiscoverMachine) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logWarningWithTag("BluetoothDiscoverMachine", "handleBluetoothDiscoverFinished.")
        machine.trigger(FinishNotification())
    }
}
