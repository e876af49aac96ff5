package app.ble3

import bluetooth3.BluetoothDevice2
import java.util.UUID

/**
 * Devices are passed as BluetoothDevice2 rather than platform devices; findService returns null
 * when no service matches.
 */
interface GattServer {
    fun connect(device: BluetoothDevice2)
    fun findService(serviceUuid: UUID): GattServiceWrapper?
    fun writeCharacteristic(
        device: BluetoothDevice2,
        characteristic: GattCharacteristic,
        value: ByteArray
    ): Int

    fun close()
    fun addService(service: GattService): Boolean
    fun notifyCharacteristicChanged(
        device: BluetoothDevice2,
        characteristic: Int,
        confirm: Int,
        length: Int,
        value: ByteArray
    ): Boolean

    fun disconnectAll()
}
