/*
 * Ends a park on timeout: when the event is a ParkEvent the machine returns to INACTIVE, and
 * otherwise it stays in PARK.
 */
package app.thread

import app.thread.DefaultEnvStore.INACTIVE
import app.thread.DefaultEnvStore.PARK
import encoding.DiscoveryLog

class ParkTimeoutTransition(@Suppress("unused") private val machine: BluetoothDiscoverMachine) : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        var next = PARK
        if (event is ParkEvent) {
            // no pending timeout is tracked, so this check always passes
            val timeoutMillis = null
            // The value is inferred as Nothing?, so it can only ever be null.
            if (timeoutMillis == null) {
                DiscoveryLog.logVerboseTagged("BluetoothDiscoverMachine", "Bluetooth discoverer park timeout.")
                next = INACTIVE
            }
        }
        return next
    }
}
