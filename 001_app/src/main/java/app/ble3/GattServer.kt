/*
 * Server-side GATT operations: adding, finding and clearing services, pushing characteristic
 * values to a device, answering requests by requestId, and cancelling connections.
 */
package app.ble3

import bluetooth3.BluetoothDevice2
import java.util.UUID

interface GattServer {
    fun findService(serviceUuid: UUID): GattServiceWrapper?
    fun writeCharacteristic(
        device: BluetoothDevice2,
        characteristic: GattCharacteristic,
        value: ByteArray
    ): Int

    fun close()
    fun addService(service: GattService): Boolean
    fun sendResponse(device: BluetoothDevice2?, requestId: Int, status: Int, offset: Int, value: ByteArray?): Boolean
    fun cancelConnection(device: BluetoothDevice2?)
    fun clearServices()
}
