/*
 * Starts discovery from INACTIVE: a StartRequest calls startDiscovery on the machine's source and
 * ends in ACTIVE only if that call succeeds; any other event keeps it INACTIVE.
 */
package app.thread

import app.log5.DiscLog
import app.thread.DefaultEnvStore.ACTIVE
import app.thread.DefaultEnvStore.INACTIVE

class InactiveStartTransition(private val machine: BluetoothDiscoverMachine) : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        var next = INACTIVE
        if (event is StartRequest) {
            next = ACTIVE
            DiscLog.logWarningWithTag("BluetoothDiscoverMachine", "Bluetooth discovery.")
            val result = machine.source.startDiscovery()
            // A failed Result logs its message and resets next to INACTIVE, so the machine does
            // not subscribe to discovery events.
            result.exceptionOrNull()?.let { DiscLog.logWarningWithTag("BluetoothDiscoverMachine", "Bluetooth discovery failed. msg=${it.message}") ;  next = INACTIVE }
            if (result.isSuccess) {
                machine.scheduler.currentTimeMillis()
            }
        }
        return next
    }
}
