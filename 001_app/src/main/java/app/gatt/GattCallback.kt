package app.gatt

import app.ble3.BluetoothGattCharacteristicWrapper
import app.ble3.GattClientCallback
import app.ble3.GattDescriptorWrapper
import app.ble3.GattWrapper

/**
 * A GATT client listener that ignores every event; subclasses override the ones they handle.
 */
abstract class GattCallback : GattClientCallback {
    override fun onServicesDiscovered(status: Int) {}
    override fun onCharacteristicChanged(
        gatt: GattWrapper,
        characteristic: BluetoothGattCharacteristicWrapper,
        value: ByteArray
    ) {}
    override fun onReadRemoteRssi(gatt: GattWrapper, rssi: Int, status: Int) {}
    override fun onMtuChanged(mtu: Int) {}
    override fun onConnectionStateChange(newState: Int) {}
    override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristicWrapper) {}
    override fun onCharacteristicWrite(
        gatt: GattWrapper,
        characteristic: BluetoothGattCharacteristicWrapper,
        status: Int
    ) {}
    override fun onPhyUpdate(txPhy: Int, rxPhy: Int) {}
    override fun onDescriptorWrite(gatt: GattWrapper, descriptor: GattDescriptorWrapper, status: Int) {}
    override fun onConnectionUpdated(interval: Int) {}
    override fun onServiceChanged(gatt: GattWrapper) {}
    override fun onReliableWriteCompleted(gatt: GattWrapper, status: Int) {}
    override fun onBondChanged(bondState: Int) {}
}
