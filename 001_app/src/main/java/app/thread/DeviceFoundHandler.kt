/*
 * Feeds the system's device-found event into the machine: data that is a BluetoothDiscoverResult
 * becomes a FoundNotification trigger, and other payloads are dropped.
 */
package app.thread

import app.contract.BluetoothDiscoverResult
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class DeviceFoundHandler(private val machine: BluetoothDiscoverMachine) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        val data = event.data
        if (data is BluetoothDiscoverResult) {
            machine.trigger(FoundNotification(data))
        }
    }
}
