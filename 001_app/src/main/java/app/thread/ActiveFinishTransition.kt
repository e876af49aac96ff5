/*
 * Handles a finish notification while discovery is active: a FinishNotification logs a warning and
 * moves the machine to INACTIVE, and any other event keeps it ACTIVE.
 */
package app.thread

import app.log5.DiscLog
import app.thread.DefaultEnvStore.ACTIVE
import app.thread.DefaultEnvStore.INACTIVE

object ActiveFinishTransition : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        var next = ACTIVE
        if (event is FinishNotification) {
            DiscLog.logWarningWithTag("BluetoothDiscoverMachine", "Bluetooth discover finished.")
            next = INACTIVE
        }
        return next
    }
}
