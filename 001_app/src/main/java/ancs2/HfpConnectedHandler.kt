/*
 * On an HFP connection, takes the second device of the DevicePair payload and logs its masked
 * address. It then reports that device as connected through onConnected with a fixed StateResult
 * tagged RECEIVED_HFP_CONNECTED. If the pair or its second device is missing, it only logs "null".
 */
package ancs2

import ancs.BluetoothFactory
import ancs.StateResult
import app.log5.DiscLog
import encoding.maskLeadingHalf
import kotlinx.coroutines.CoroutineScope
import sysevent.DevicePair
import sysevent.SysEvent

class HfpConnectedHandler(private val callbacks: BluetoothWatcherCallbacks) :
    (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        val associateDevice = (event.data as? DevicePair)?.second
        DiscLog.logInfoWithTag(
            "AncsBluetoothWatcher",
            "Event HFPConnected, associateDevice=${associateDevice?.address?.maskLeadingHalf()}"
        )
        associateDevice?.also {
            callbacks.onConnected(
                it,
                StateResult(1, 517, BluetoothFactory.RECEIVED_HFP_CONNECTED)
            )
        }
    }
}
