/*
 * Passes each device found during active discovery to the machine's current listener, if one is
 * set, and always stays ACTIVE.
 */
package app.thread

import app.thread.DefaultEnvStore.ACTIVE

class ActiveFoundTransition(private val machine: BluetoothDiscoverMachine) : (DiscoverEvent) -> DefaultEnvStore {
    override fun invoke(event: DiscoverEvent): DefaultEnvStore {
        if (event is FoundNotification) {
            machine.listener?.onFound(event.device)
        }
        return ACTIVE
    }
}
