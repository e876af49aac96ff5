/*
 * Resuming from PARK returns INACTIVE for any event, so discovery has to be started again with a
 * StartRequest.
 */
package app.thread

import app.thread.DefaultEnvStore.INACTIVE
import encoding.DiscoveryLog

object ParkResumeTransition : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        DiscoveryLog.logVerboseTagged("BluetoothDiscoverMachine", "Bluetooth discoverer resume.")
        return INACTIVE
    }
}
