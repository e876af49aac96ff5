/*
 * Completes the processor's decision with false when the event's Bluetooth device path equals
 * sessionTag.
 */
package accountevent

import kotlinx.coroutines.CoroutineScope
import bluetooth3.BluetoothDevice2 as IBluetoothDevice
import sysevent.SysEvent

class ClearSameDeviceLambda(
    private val processor: AccountEventProcessor
) {
    operator fun invoke(scope: CoroutineScope, event: SysEvent) {
        // The cast throws ClassCastException when the event data holds another type.
        val device = event.data as IBluetoothDevice
        if (processor.sessionTag == device.getPath()) {
            processor.scopeJob.complete(false)
        }
    }
}
