package app.ble3

interface GattClientCallback {

    /**
     * Parameters use wrapper types, not platform gatt classes; several methods pass only the new
     * value, without gatt or status.
     */
    fun onServicesDiscovered(status: Int)
    fun onCharacteristicChanged(
        gatt: GattWrapper,
        characteristic: BluetoothGattCharacteristicWrapper,
        value: ByteArray
    )

    fun onReadRemoteRssi(gatt: GattWrapper, rssi: Int, status: Int)
    fun onMtuChanged(mtu: Int)
    fun onConnectionStateChange(newState: Int)
    fun onCharacteristicRead(characteristic: BluetoothGattCharacteristicWrapper)
    fun onCharacteristicWrite(
        gatt: GattWrapper,
        characteristic: BluetoothGattCharacteristicWrapper,
        status: Int
    )

    fun onPhyUpdate(txPhy: Int, rxPhy: Int)
    fun onDescriptorWrite(gatt: GattWrapper, descriptor: GattDescriptorWrapper, status: Int)
    fun onConnectionUpdated(interval: Int)
    fun onServiceChanged(gatt: GattWrapper)
    fun onReliableWriteCompleted(gatt: GattWrapper, status: Int)
    fun onBondChanged(bondState: Int)

    /**
     * The same events in the shapes that carry the gatt and the status the platform gives. The
     * adapter calls both shapes; these are empty unless a listener overrides them.
     */
    fun onServicesDiscovered(gatt: GattWrapper, status: Int) {}
    fun onMtuChanged(mtu: Int, status: Int) {}
    fun onConnectionStateChange(gatt: GattWrapper, status: Int, newState: Int) {}
}
