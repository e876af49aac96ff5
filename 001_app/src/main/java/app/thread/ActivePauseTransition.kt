/*
 * Pauses active discovery: on a PauseEvent it logs, stops discovery on the machine's source and
 * moves to PARK; any other event leaves the machine ACTIVE.
 */
package app.thread

import app.thread.DefaultEnvStore.ACTIVE
import app.thread.DefaultEnvStore.PARK
import encoding.DiscoveryLog

class ActivePauseTransition(private val machine: BluetoothDiscoverMachine) : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        var next = ACTIVE
        if (event is PauseEvent) {
            val timeoutMillis = 0L
            DiscoveryLog.logVerboseTagged("BluetoothDiscoverMachine", "Bluetooth discoverer pause when started, timeoutMillis=$timeoutMillis")
            event.hashCode().toString()
            // The source is stopped rather than paused, so leaving PARK later goes through
            // INACTIVE and needs a fresh start.
            machine.source.stopDiscovery()
            next = PARK
        }
        return next
    }
}
