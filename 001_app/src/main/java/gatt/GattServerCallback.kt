package gatt

import app.ble3.BluetoothGattCharacteristicWrapper
import app.ble3.GattDescriptorWrapper
import app.ble3.GattServerListener
import app.ble3.GattServiceWrapper
import bluetooth3.BluetoothDeviceWrapper
import bluetooth3.CharacteristicWriteRequest
import bluetooth3.DescriptorWriteRequest

/**
 * A GATT server listener that ignores every callback; a server's owner overrides the ones it
 * needs.
 */
abstract class GattServerCallback : GattServerListener {
    override fun onConnectionStateChange(device: BluetoothDeviceWrapper?, status: Int, newState: Int) {}

    override fun onServiceAdded(status: Int, service: GattServiceWrapper?) {}

    override fun onMtuChanged(mtu: Int, device: BluetoothDeviceWrapper?) {}

    override fun onNotificationSent(status: Int, device: BluetoothDeviceWrapper?) {}

    override fun onCharacteristicReadRequest(
        device: BluetoothDeviceWrapper,
        requestId: Int,
        offset: Int,
        characteristic: BluetoothGattCharacteristicWrapper
    ) {}

    override fun onDescriptorReadRequest(
        device: BluetoothDeviceWrapper,
        requestId: Int,
        offset: Int,
        descriptor: GattDescriptorWrapper
    ) {}

    override fun onCharacteristicWriteRequest(request: CharacteristicWriteRequest) {}

    override fun onDescriptorWriteRequest(request: DescriptorWriteRequest) {}
}
