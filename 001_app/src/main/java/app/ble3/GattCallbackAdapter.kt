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
     * Older platforms call this overload instead; the value is read from the characteristic.
     */
    @Deprecated("Deprecated in Java")
    public override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic,
    ) {
        gatt ?: return
        callback.onCharacteristicChanged(GattWrapper(gatt), GattCharacteristicWrapper(characteristic), characteristic.value ?: ByteArray(0))
    }

    /**
     * Only the characteristic is forwarded; the value delivered here is dropped.
     */
    public override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        value: ByteArray?,
        status: Int,
    ) {
        characteristic ?: return
        callback.onCharacteristicRead(GattCharacteristicWrapper(characteristic))
    }

    /**
     * Legacy read path; like the newer one, it forwards only the characteristic.
     */
    @Deprecated("Deprecated in Java")
    public override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int,
    ) {
        characteristic ?: return
        callback.onCharacteristicRead(GattCharacteristicWrapper(characteristic))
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
     * Passes newState through as the raw platform integer, in each shape a listener takes it: with its
     * gatt also in onReadRemoteRssi, the member GattEventForwarder and KeepGattCallback read the state in.
     */
    public override fun onConnectionStateChange(
        gatt: BluetoothGatt,
        status: Int,
        newState: Int,
    ) {
        callback.onConnectionStateChange(newState)
        callback.onConnectionStateChange(GattWrapper(gatt), status, newState)
        callback.onReadRemoteRssi(GattWrapper(gatt), status, newState)
    }

    @Deprecated("Deprecated in Java")
    public override fun onDescriptorRead(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int,
    ) {
    }

    public override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int,
    ) {
        callback.onDescriptorWrite(GattWrapper(gatt), GattDescriptorWrapper(descriptor), status)
    }

    /**
     * Forwards the negotiated MTU, alone and with the status (the listener's onPhyUpdate, which
     * GattEventForwarder reads as the MTU change); gatt is dropped.
     */
    public override fun onMtuChanged(
        gatt: BluetoothGatt?,
        mtu: Int,
        status: Int,
    ) {
        callback.onMtuChanged(mtu)
        callback.onMtuChanged(mtu, status)
        callback.onPhyUpdate(mtu, status)
    }

    /**
     * The listener has no PHY-read callback, so nothing is forwarded.
     */
    public override fun onPhyRead(
        gatt: BluetoothGatt?,
        txPhy: Int,
        rxPhy: Int,
        status: Int,
    ) {
    }

    /** The listener's PHY member carries the MTU change, so a PHY update is not forwarded. */
    public override fun onPhyUpdate(
        gatt: BluetoothGatt?,
        txPhy: Int,
        rxPhy: Int,
        status: Int,
    ) {
    }

    public override fun onServiceChanged(gatt: BluetoothGatt) {
        callback.onServiceChanged(GattWrapper(gatt))
    }

    /**
     * Passes the status through so the listener can tell whether discovery succeeded (with the gatt in
     * onReliableWriteCompleted, which GattEventForwarder reads as the discovery).
     */
    public override fun onServicesDiscovered(
        gatt: BluetoothGatt,
        status: Int,
    ) {
        callback.onServicesDiscovered(status)
        callback.onServicesDiscovered(GattWrapper(gatt), status)
        callback.onReliableWriteCompleted(GattWrapper(gatt), status)
    }
}
