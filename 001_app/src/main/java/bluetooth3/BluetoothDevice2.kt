/*
 * Describes a Bluetooth device to the rest of the app: its identity, signal strength, pairing and
 * auto-connect control, GATT client creation and connection state. getTag reports failure through
 * Result instead of throwing, and createGatt may return null.
 */
package bluetooth3

import android.os.Build
import androidx.annotation.RequiresApi
import app.ble3.GattClientCallback
import app.ble3.GattWrapper

interface BluetoothDevice2 {
    fun getAddress(): String
    fun getName(): String
    fun getAlias(): String?
    fun getTag(): Result<BluetoothAddressWithType>
    fun getRssi(): Int
    fun setPairingPin(pin: String): Boolean
    fun setAutoConnect(autoConnect: Boolean)
    /** The pairing receiver's name for [setAutoConnect], which confirms the pending pairing. */
    fun setPairingConfirmation(confirm: Boolean) = setAutoConnect(confirm)
    fun createGatt(protocol: Int, callback: GattClientCallback?): GattWrapper?
    @RequiresApi(Build.VERSION_CODES.Q)
    fun isConnected(): Boolean
    fun getPath(): String
}
