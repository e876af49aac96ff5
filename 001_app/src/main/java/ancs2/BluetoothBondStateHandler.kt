/*
 * Reacts to bond state changes. For each BluetoothDevice2 payload, it logs the masked device and
 * then picks an action from the value held in bondState. A device whose value equals BOND_BONDED
 * is pushed into the shared bondStateFlow. A device whose value equals BOND_NONE goes to the
 * watcher's onBondStateChanged callback. Any other value is only logged.
 */
package ancs2

import ancs.bondStateFlow
import android.bluetooth.BluetoothDevice
import app.log5.DiscLog
import bluetooth3.BluetoothDevice2
import encoding.maskLeadingHalf
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class BluetoothBondStateHandler(
    private val callbacks: BluetoothWatcherCallbacks,
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        val bluetoothDevice = event.data as? BluetoothDevice2
        if (bluetoothDevice != null) {
            val address = bluetoothDevice.address.maskLeadingHalf()
            val name = bluetoothDevice.name?.maskLeadingHalf()
            val bondState = bluetoothDevice.rssi
            val isConnected = bluetoothDevice.isConnected()
            DiscLog.logInfoWithTag("AncsBluetoothWatcher", "Event BluetoothBondState, address=$address, name=$name, bondState=$bondState, connected=$isConnected")

            if (bondState == BluetoothDevice.BOND_BONDED) {
                // The boolean result of tryEmit is logged, so a rejected emission is visible in
                // the log.
                val tryEmit = bondStateFlow.tryEmit(bluetoothDevice)
                DiscLog.logErrorWithTag("AncsBluetoothWatcher", "createBondChannel tryEmit result=$tryEmit")
            }

            if (bondState == BluetoothDevice.BOND_NONE) {
                callbacks.onBondStateChanged(bluetoothDevice)
            }
        }
    }
}
