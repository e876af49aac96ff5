/*
 * Stopping while parked: a StopRequest returns INACTIVE, which makes the machine unregister its
 * system event handlers, and the source is not called; any other event keeps PARK.
 */
package app.thread

import app.log5.DiscLog
import app.thread.DefaultEnvStore.INACTIVE
import app.thread.DefaultEnvStore.PARK

class ParkStopTransition(@Suppress("unused")private val machine: BluetoothDiscoverMachine) : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        var next = PARK
        if (event is StopRequest) {
            DiscLog.logWarningWithTag("BluetoothDiscoverMachine", "Bluetooth stop discovery when park")
            next = INACTIVE
        }
        return next
    }
}
