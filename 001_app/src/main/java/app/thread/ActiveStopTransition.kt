/*
 * Stops active discovery: a StopRequest stops the source and returns INACTIVE, which makes the
 * machine unregister its system event handlers; other events keep it ACTIVE.
 */
package app.thread

import app.log5.DiscLog
import app.thread.DefaultEnvStore.ACTIVE
import app.thread.DefaultEnvStore.INACTIVE

class ActiveStopTransition(private val machine: BluetoothDiscoverMachine) : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        var next = ACTIVE
        if (event is StopRequest) {
            DiscLog.logWarningWithTag("BluetoothDiscoverMachine", "Bluetooth stop discovery.")
            machine.source.stopDiscovery()
            next = INACTIVE
        }
        return next
    }
}
