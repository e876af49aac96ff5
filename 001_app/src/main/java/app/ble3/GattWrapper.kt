/*
 * Adapts a platform BluetoothGatt to GattClient, passing calls straight through and converting
 * between the app's wrapper types and platform objects. Arguments of the wrong wrapper type are
 * never cast blindly: setCharacteristicNotification returns false, and both write methods return
 * Int.MAX_VALUE without calling the platform. Services and devices are wrapped anew on each call.
 */
package app.ble3

import android.bluetooth.BluetoothGatt
import bluetooth3.BluetoothDeviceWrapper
import java.util.UUID
import com.oplus.wrapper.bluetooth.BluetoothGatt as OplusGatt

class GattWrapper(val gatt: BluetoothGatt) : GattClient {

    override fun disconnect() {
        gatt.disconnect()
    }

    override fun getService(uuid: UUID): GattServiceWrapper? {
        val service = gatt.getService(uuid) ?: return null
        return GattServiceWrapper(service)
    }

    override fun setCharacteristicNotification(characteristic: GattCharacteristic): Boolean {
        val wrap = characteristic as? BluetoothGattCharacteristicWrapper ?: return false
        // The flag is always true, so this method can only enable notifications, never disable
        // them.
        return gatt.setCharacteristicNotification(wrap.characteristic, true)
    }

    override fun close() {
        gatt.close()
    }

    override fun getServices(): ArrayList<GattServiceWrapper> {
        // Builds a fresh list on every call, so changing it does not affect the gatt.
        val services = gatt.services
        val wrapper = ArrayList<GattServiceWrapper>()
        services.forEach {
            wrapper.add(GattServiceWrapper(it))
        }
        return wrapper
    }

    override fun writeDescriptor(descriptor: GattDescriptor, value: ByteArray): Int {
        val wrap = descriptor as? GattDescriptorWrapper ?: return Int.MAX_VALUE
        return gatt.writeDescriptor(wrap.descriptor, value)
    }

    override fun requestMtu(mtu: Int): Boolean {
        return gatt.requestMtu(mtu)
    }

    override fun getHandle(): Int {
        // The handle is the wrapped gatt's hashCode, so wrappers around the same gatt object give
        // the same handle.
        return gatt.hashCode()
    }

    override fun getDevice(): BluetoothDeviceWrapper {
        return BluetoothDeviceWrapper(gatt.device)
    }

    override fun discoverServices(): Boolean {
        return gatt.discoverServices()
    }

    override fun writeCharacteristic(
        characteristic: GattCharacteristic,
        value: ByteArray,
        writeType: Int
    ): Int {
        val wrap = characteristic as? BluetoothGattCharacteristicWrapper ?: return Int.MAX_VALUE
        // Uses the platform overload that takes the value directly and returns a status code.
        return gatt.writeCharacteristic(wrap.characteristic, value, writeType)
    }

    override fun refresh2(): Boolean {
        // A new wrapper is built around this gatt on every call, and its refresh result is
        // returned.
        val oplusGatt = OplusGatt(gatt)
        return oplusGatt.refresh()
    }
}
