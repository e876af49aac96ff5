/*
 * A further pause while already parked only logs and keeps the machine in PARK; the discovery
 * source is not called.
 */
package app.thread

import app.thread.DefaultEnvStore.PARK
import encoding.DiscoveryLog

class ParkPauseTransition(private val machine: BluetoothDiscoverMachine) : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        if (event is PauseEvent) {
            val timeoutMillis = 0L
            DiscoveryLog.logVerboseTagged("BluetoothDiscoverMachine", "Bluetooth discoverer pause when park, timeoutMillis=$timeoutMillis")
            event.hashCode().toString()
        }
        return PARK
    }
}
