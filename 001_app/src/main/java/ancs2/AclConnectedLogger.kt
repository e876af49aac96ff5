/*
 * Logs ACL connection events. The payload must be AclConnectedData; any other payload is dropped
 * without a log line. The address and name pass through maskLeadingHalf before they are written.
 */
package ancs2

import app.log5.DiscLog
import encoding.maskLeadingHalf
import kotlinx.coroutines.CoroutineScope
import sysevent.AclConnectedData
import sysevent.SysEvent

object AclConnectedLogger : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        val aclConnectData = event.data as? AclConnectedData
        if (aclConnectData != null) {
            val bluetoothDevice = aclConnectData.device
            val address = bluetoothDevice.address.maskLeadingHalf()
            // A null device name stays null and is printed as "null".
            val name = bluetoothDevice.name?.maskLeadingHalf()
            val bondState = bluetoothDevice.rssi
            val isConnected = bluetoothDevice.isConnected()
            // Turns the numeric transport into a label: for example, 2 is logged as "le", and a
            // value outside 0 to 2, such as 5, is logged as "unknown".
            val transportType = when (aclConnectData.transportType) {
                0 -> "auto"
                1 -> "bredr"
                2 -> "le"
                else -> "unknown"
            }

            DiscLog.logInfoWithTag(
                "AncsBluetoothWatcher",
                "Event AclConnected, address=$address, name=$name, bondState=$bondState, connected=$isConnected, transportType=$transportType"
            )
        }
    }
}
