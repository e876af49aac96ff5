/*
 * When Bluetooth turns on, opens an ANCS GATT server whose callback forwards to the watcher's
 * onConnected. It logs whether the build returned a server, then runs onBluetoothOn in either
 * case.
 */
package ancs2

import ancs.AncsGattServerCallback
import app.ble3.LeServiceProvider5
import app.log5.DiscLog
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import kotlinx.coroutines.CoroutineScope
import sysevent.SysEvent

class BluetoothOnHandler(
    private val callbacks: BluetoothWatcherCallbacks,
) : (CoroutineScope, SysEvent) -> Unit {

    override fun invoke(scope: CoroutineScope, event: SysEvent) {
        DiscLog.logErrorWithTag("AncsBluetoothWatcher", "Event BluetoothOn")

        val ancsGattServerCallback = AncsGattServerCallback(callbacks.onConnected)
        // A fresh Lazy is made on each event, so LeServiceProvider5 is consulted on every
        // BluetoothOn. Its value must be a BluetoothLeFactory, or the cast throws.
        val gattServer = (lazy(LeServiceProvider5).value as BluetoothLeFactory).buildOpenGattServer(ancsGattServerCallback)
        if (gattServer == null) {
            DiscLog.reportErrorWithTag("AncsBluetoothWatcher", "createAncsGattServer failed")
        } else {
            DiscLog.logErrorWithTag("AncsBluetoothWatcher", "createAncsGattServer success")
        }

        callbacks.onBluetoothOn()
    }
}
