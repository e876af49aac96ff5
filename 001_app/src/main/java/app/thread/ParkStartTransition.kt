/*
 * A start request while parked only logs a warning and reads the scheduler's clock; the machine
 * stays in PARK until it is resumed, stopped or timed out.
 */
package app.thread

import app.log5.DiscLog
import app.thread.DefaultEnvStore.PARK

class ParkStartTransition(private val machine: BluetoothDiscoverMachine) : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        if (event is StartRequest) {
            DiscLog.logWarningWithTag("BluetoothDiscoverMachine", "Bluetooth discovery when park")
            machine.scheduler.currentTimeMillis()
        }
        return PARK
    }
}
