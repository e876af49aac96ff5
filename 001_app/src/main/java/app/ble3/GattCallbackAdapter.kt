package app.ble3

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

/**
 * Wraps each platform object in a new wrapper on every callback, so compare the wrapped objects,
 * not the wrappers.
 */
public class GattCallbackAdapter(
    public val callback: GattClientCallback,
) : BluetoothGattCallback() {

    /**
     * The platform calls this overload on Android 13 and later, with the value passed directly.
     */
    public override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
    ) {
        callback.onCharacteristicChanged(GattWrapper(gatt), GattCharacteristicWrapper(characteristic), value)
    }

    /**
     * Older platforms call this overload instead; only the characteristic is forwarded, so any
     * value must be read from it.
     */
    @Deprecated("Deprecated in Java")
    public override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic,
    ) {
        callback.onLegacyCharacteristicChanged(GattCharacteristicWrapper(characteristic))
    }

    /**
     * Only the status is forwarded; the value delivered here is dropped.
     */
    public override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        value: ByteArray?,
        status: Int,
    ) {
        callback.onCharacteristicRead(status)
    }

    /**
     * Legacy read path; like the newer one, it forwards only the status.
     */
    @Deprecated("Deprecated in Java")
    public override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int,
    ) {
        callback.onLegacyCharacteristicRead(status)
    }

    /**
     * A wrapper is built here because the platform supplies gatt and characteristic as non-null.
     */
    public override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int,
    ) {
        callback.onCharacteristicWrite(GattWrapper(gatt), GattCharacteristicWrapper(characteristic), status)
    }

    /**
     * Passes status and newState through as raw platform integers.
     */
    public override fun onConnectionStateChange(
        gatt: BluetoothGatt,
        status: Int,
        newState: Int,
    ) {
        callback.onConnectionStateChange(GattWrapper(gatt), status, newState)
    }

    @Deprecated("Deprecated in Java")
    public override fun onDescriptorRead(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int,
    ) {
        callback.onDescriptorRead(status)
    }

    public override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int,
    ) {
        callback.onDescriptorWrite(GattWrapper(gatt), GattDescriptorWrapper(descriptor), status)
    }

    /**
     * Forwards the negotiated MTU with the status; gatt is dropped.
     */
    public override fun onMtuChanged(
        gatt: BluetoothGatt?,
        mtu: Int,
        status: Int,
    ) {
        callback.onMtuChanged(mtu, status)
    }

    /**
     * The chosen PHY values are dropped; only the status reaches the listener.
     */
    public override fun onPhyRead(
        gatt: BluetoothGatt?,
        txPhy: Int,
        rxPhy: Int,
        status: Int,
    ) {
        callback.onPhyRead(status)
    }

    public override fun onPhyUpdate(
        gatt: BluetoothGatt?,
        txPhy: Int,
        rxPhy: Int,
        status: Int,
    ) {
        callback.onPhyUpdate(status)
    }

    public override fun onServiceChanged(gatt: BluetoothGatt) {
        callback.onServiceChanged(GattWrapper(gatt))
    }

    /**
     * Passes the status through so the listener can tell whether discovery succeeded.
     */
    public override fun onServicesDiscovered(
        gatt: BluetoothGatt,
        status: Int,
    ) {
        callback.onServicesDiscovered(GattWrapper(gatt), status)
    }
}
