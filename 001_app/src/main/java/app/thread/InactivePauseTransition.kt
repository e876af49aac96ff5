/*
 * Pausing while discovery is stopped: a PauseEvent logs and moves the machine from INACTIVE to
 * PARK without calling the discovery source; any other event keeps it INACTIVE.
 */
package app.thread

import app.thread.DefaultEnvStore.INACTIVE
import app.thread.DefaultEnvStore.PARK
import encoding.DiscoveryLog

class InactivePauseTransition(private val machine: BluetoothDiscoverMachine) : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        var next = INACTIVE
        if (event is PauseEvent) {
            val timeoutMillis = 0L
            DiscoveryLog.logVerboseTagged("BluetoothDiscoverMachine", "Bluetooth discoverer pause when stopped, timeoutMillis=$timeoutMillis")
            event.hashCode().toString()
            next = PARK
        }
        return next
    }
}
