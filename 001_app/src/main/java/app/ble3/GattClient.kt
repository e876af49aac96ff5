/*
 * Client-side GATT operations on one connected remote device: disconnecting and closing,
 * discovering and looking up services, enabling notifications, requesting an MTU, and writing
 * characteristics and descriptors. The write methods return an Int status code, and the others
 * report success as a Boolean.
 */
package app.ble3

import bluetooth3.BluetoothDeviceWrapper
import java.util.UUID

interface GattClient {

    fun disconnect()
    fun getService(uuid: UUID): GattServiceWrapper?
    fun setCharacteristicNotification(characteristic: GattCharacteristic): Boolean
    fun close()
    fun getServices(): ArrayList<GattServiceWrapper>
    fun writeDescriptor(descriptor: GattDescriptor, value: ByteArray): Int
    fun requestMtu(mtu: Int): Boolean
    fun getHandle(): Int
    fun getDevice(): BluetoothDeviceWrapper
    fun discoverServices(): Boolean
    fun writeCharacteristic(
        characteristic: GattCharacteristic,
        value: ByteArray,
        writeType: Int
    ): Int

    fun refresh2(): Boolean
}
