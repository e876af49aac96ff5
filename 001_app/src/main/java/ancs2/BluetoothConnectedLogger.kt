/*
 * Logs BluetoothConnected events for a BluetoothDevice2 payload, with the address and name masked
 * by maskLeadingHalf. It calls no callback, and any other payload type is skipped with no log
 * line. A null name prints as "null".
 */
package ancs2

import app.log5.DiscLog
import bluetooth3.BluetoothDevice2
import encoding.maskLeadingHalf
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

object BluetoothConnectedLogger : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        val bluetoothDevice = event.data as? BluetoothDevice2
        if (bluetoothDevice != null) {
            val address = bluetoothDevice.address.maskLeadingHalf()
            val name = bluetoothDevice.name?.maskLeadingHalf()
            val bondState = bluetoothDevice.rssi
            val isConnected = bluetoothDevice.isConnected()
            DiscLog.logInfoWithTag(
                "AncsBluetoothWatcher",
                "Event BluetoothConnected, address=$address, name=$name, bondState=$bondState, connected=$isConnected"
            )
        }
    }
}
