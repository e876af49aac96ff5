/*
 * Receives GATT server events: connection changes, service registration results, MTU changes,
 * notification completion, and read and write requests from remote devices. Read requests carry a
 * requestId and an offset, which GattServer.sendResponse takes back when it replies. Write
 * requests arrive bundled as request objects.
 */
package app.ble3

import bluetooth3.BluetoothDeviceWrapper
import bluetooth3.CharacteristicWriteRequest
import bluetooth3.DescriptorWriteRequest

interface GattServerListener {
    fun onConnectionStateChange(device: BluetoothDeviceWrapper?, status: Int, newState: Int)
    fun onServiceAdded(status: Int, service: GattServiceWrapper?)
    fun onMtuChanged(mtu: Int, device: BluetoothDeviceWrapper?)
    fun onNotificationSent(status: Int, device: BluetoothDeviceWrapper?)
    /**
     * offset is the byte position inside the characteristic value at which the read starts.
     */
    fun onCharacteristicReadRequest(
        device: BluetoothDeviceWrapper,
        requestId: Int,
        offset: Int,
        characteristic: BluetoothGattCharacteristicWrapper
    )

    fun onDescriptorReadRequest(
        device: BluetoothDeviceWrapper,
        requestId: Int,
        offset: Int,
        descriptor: GattDescriptorWrapper
    )

    fun onCharacteristicWriteRequest(request: CharacteristicWriteRequest)
    fun onDescriptorWriteRequest(request: DescriptorWriteRequest)
}
