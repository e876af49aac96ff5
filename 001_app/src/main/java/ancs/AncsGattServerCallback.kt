/*
 * Receives GATT server connection changes. On each connect it sets the guessUsingAncs flag and
 * reports the device to the listener given at construction. Every change with a non-null device is
 * logged with the new state and the device path passed through maskLeadingHalf; disconnects and
 * other states stop at the log.
 */
package ancs

import android.bluetooth.BluetoothProfile
import bluetooth3.BluetoothBuilderResolverB as BluetoothBuilder
import bluetooth3.BluetoothConstants
import bluetooth3.BluetoothDevice2
import bluetooth3.BluetoothDeviceWrapper
import gatt.GattServerCallback
import app.log5.DiscLog
import app.ancs.AncsCache
import encoding.maskLeadingHalf

class AncsGattServerCallback(
    private val listener: (BluetoothDevice2, StateResult) -> Unit
) : GattServerCallback() {

    private val bluetoothConstants: BluetoothConstants =
        BluetoothBuilder.instance().buildBluetoothConstants()

    override fun onConnectionStateChange(device: BluetoothDeviceWrapper?, curState: Int, newState: Int) {
        device ?: return
        DiscLog.logErrorWithTag(
            "AncsGattServerCallback",
            "onConnectionStateChange, curState=$curState, newState=$newState(${
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> "connected"
                    BluetoothProfile.STATE_DISCONNECTED -> "disconnected"
                    else -> "unknown"
                }
            }), bluetoothMac=${device.getPath().maskLeadingHalf()}"
        )
        if (BluetoothProfile.STATE_CONNECTED == newState) {
            // compareAndSet only turns false into true. If the flag is already true it stays true,
            // and the outcome is not used here.
            AncsCache.guessUsingAncs.compareAndSet(false, true)
            // For every connect reported here, status is left null and reason is fixed to
            // ACCEPTED_GATT_CLIENT.
            val stateResult = StateResult(
                state = BluetoothProfile.STATE_CONNECTED,
                status = null,
                reason = BluetoothFactory.ACCEPTED_GATT_CLIENT
            )
            listener.invoke(device, stateResult)
        }
    }

}
