/*
 * Handles the BluetoothOff system event by logging it at error level under the Bluetooth watcher
 * tag and then running the watcher's onBluetoothOff action.
 */
package ancs2

import app.log5.DiscLog
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class BluetoothOffHandler(
    private val callbacks: BluetoothWatcherCallbacks,
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logErrorWithTag("AncsBluetoothWatcher", "Event BluetoothOff")
        callbacks.onBluetoothOff()
    }
}
