/*
 * Gives the GATT callbacks of this package a common parent whose four overrides only forward to
 * BluetoothGattCallback. Subclasses can then override just the events they handle. NfcGattCallback
 * builds on it, replacing all four and adding MTU, descriptor-write and characteristic-write
 * handling.
 */
package nfc.keyboard

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic

/** Base implementation of [BluetoothGattCallback] with default no-op overrides. */
open class BaseGattCallback : BluetoothGattCallback() {
    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        super.onCharacteristicChanged(gatt, characteristic, value)
    }

    override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
        super.onCharacteristicRead(gatt, characteristic, value, status)
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)
    }
}
