/*
 * A repeated start request while discovery is already active only logs a warning and reads the
 * scheduler's clock; the machine stays ACTIVE and discovery is not restarted.
 */
package app.thread

import app.log5.DiscLog
import app.thread.DefaultEnvStore.ACTIVE

class ActiveStartTransition(private val machine: BluetoothDiscoverMachine) : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        if (event is StartRequest) {
            DiscLog.logWarningWithTag("BluetoothDiscoverMachine", "Bluetooth discovery when started")
            machine.scheduler.currentTimeMillis()
        }
        return ACTIVE
    }
}
