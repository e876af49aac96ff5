/*
 * Turns platform GATT server callbacks into calls on a GattServerListener, wrapping each
 * BluetoothDevice, characteristic, descriptor and service in the app's wrapper types first. Read
 * requests, connection changes, MTU changes, sent notifications and added services are forwarded
 * as separate arguments. Characteristic and descriptor write requests are instead packed into one
 * CharacteristicWriteRequest or DescriptorWriteRequest carrying device, request id, target,
 * prepared-write and response flags, offset and value. Each callback builds new wrapper objects,
 * so two calls about the same device hand the listener two distinct wrappers.
 */
package app.ble3

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import bluetooth3.BluetoothDeviceWrapper
import bluetooth3.CharacteristicWriteRequest
import bluetooth3.DescriptorWriteRequest
import app.codec.CommonUtils

public class GattServerCallbackAdapter(
    public val callback: GattServerListener,
) : BluetoothGattServerCallback() {

    public override fun onCharacteristicReadRequest(
        device: BluetoothDevice,
        requestId: Int,
        offset: Int,
        characteristic: BluetoothGattCharacteristic,
    ) {
        // The offset is passed through unchanged, so the listener must handle reads that start
        // past the first byte.
        callback.onCharacteristicReadRequest(BluetoothDeviceWrapper(device), requestId, offset, GattCharacteristicWrapper(characteristic))
    }

    public override fun onCharacteristicWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        characteristic: BluetoothGattCharacteristic,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray?,
    ) {
        // Runs the base class handling before forwarding; the descriptor write path below does not
        // call super.
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value)
        val bluetoothDeviceWrapper = BluetoothDeviceWrapper(device)
        val characteristicWrapper = GattCharacteristicWrapper(characteristic)
        // A null payload becomes a zero-length array, so the listener never sees a null value; for
        // example a write with value null arrives with value.size == 0.
        val data = value ?: ByteArray(size = 0)
        // All fields are set inside apply before the listener receives the request, so it gets a
        // fully filled object.
        callback.onCharacteristicWriteRequest(CharacteristicWriteRequest().apply {
            this.device = bluetoothDeviceWrapper
            this.requestId = requestId
            this.characteristic = characteristicWrapper
            this.preparedWrite = preparedWrite
            this.responseNeeded = responseNeeded
            this.offset = offset
            this.value = data
        })
    }

    public override fun onConnectionStateChange(
        device: BluetoothDevice,
        status: Int,
        newState: Int,
    ) {
        // Status and newState are forwarded as raw platform integers without interpretation.
        callback.onConnectionStateChange(BluetoothDeviceWrapper(device), status, newState)
    }

    public override fun onDescriptorReadRequest(
        device: BluetoothDevice,
        requestId: Int,
        offset: Int,
        descriptor: BluetoothGattDescriptor,
    ) {
        // Like characteristic reads, the offset is forwarded as given by the platform.
        callback.onDescriptorReadRequest(BluetoothDeviceWrapper(device), requestId, offset, GattDescriptorWrapper(descriptor))
    }

    public override fun onDescriptorWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        descriptor: BluetoothGattDescriptor,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray?,
    ) {
        val bluetoothDeviceWrapper = BluetoothDeviceWrapper(device)
        val descriptorWrapper = GattDescriptorWrapper(descriptor)
        // As with characteristic writes, a null value is replaced by an empty array before the
        // request is built.
        val data = value ?: ByteArray(size = 0)
        callback.onDescriptorWriteRequest(DescriptorWriteRequest().apply {
            this.device = bluetoothDeviceWrapper
            this.requestId = requestId
            this.descriptor = descriptorWrapper
            this.preparedWrite = preparedWrite
            this.responseNeeded = responseNeeded
            this.offset = offset
            this.value = data
        })
    }

    public override fun onExecuteWrite(
        device: BluetoothDevice?,
        requestId: Int,
        execute: Boolean,
    ) {
        CommonUtils.lazyInit(BluetoothDeviceWrapper.ContextLookup)
    }

    public override fun onMtuChanged(
        device: BluetoothDevice,
        mtu: Int,
    ) {
        // The listener takes the MTU before the device, the reverse of the platform order.
        callback.onMtuChanged(mtu, BluetoothDeviceWrapper(device))
    }

    public override fun onNotificationSent(
        device: BluetoothDevice,
        status: Int,
    ) {
        // The status comes first here too, ahead of the wrapped device.
        callback.onNotificationSent(status, BluetoothDeviceWrapper(device))
    }

    public override fun onServiceAdded(
        status: Int,
        service: BluetoothGattService,
    ) {
        // The added service is wrapped in GattServiceWrapper so the listener receives the app's
        // type.
        callback.onServiceAdded(status, GattServiceWrapper(service))
    }
}
