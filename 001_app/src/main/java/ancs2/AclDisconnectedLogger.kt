/*
 * Logs ACL disconnections when the event payload is a BluetoothDevice2; any other payload,
 * including null, produces no log line. The address and name are masked with maskLeadingHalf, and
 * a missing name prints as "null".
 */
package ancs2

import app.log5.DiscLog
import bluetooth3.BluetoothDevice2
import encoding.maskLeadingHalf
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

object AclDisconnectedLogger : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        val bluetoothDevice = event.data as? BluetoothDevice2
        if (bluetoothDevice != null) {
            val address = bluetoothDevice.address.maskLeadingHalf()
            val name = bluetoothDevice.name?.maskLeadingHalf()
            val bondState = bluetoothDevice.rssi
            val isConnected = bluetoothDevice.isConnected()
            DiscLog.logInfoWithTag(
                "AncsBluetoothWatcher",
                "Event AclDisconnected, address=$address, name=$name, bondState=$bondState, connected=$isConnected"
            )
        }
    }
}
