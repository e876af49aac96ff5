/*
 * Wraps a platform BluetoothGattServer behind the app's GattServer type, unwrapping the app's
 * device, service and characteristic wrappers back into platform objects before each call and
 * returning the platform's results.
 */
package app.ble3

import android.bluetooth.BluetoothGattServer
import bluetooth3.BluetoothDevice2
import bluetooth3.BluetoothDeviceWrapper
import java.util.UUID

public class GattServerWrapper(
    public val server: BluetoothGattServer,
) : GattServer {

    public override fun addService(service: GattService): Boolean {
        // Any Exception or Error while adding, including a failed cast of a service that is not a
        // GattServiceWrapper, ends in false instead of propagating.
        try {
            return server.addService((service as GattServiceWrapper).service)
        } catch (e: Exception) {
            // a failed registration is reported as false
        } catch (error: Error) {
            // a failed registration is reported as false
        }
        return false
    }

    public override fun close() {
        server.close()
    }

    public override fun cancelConnection(device: BluetoothDevice2?) {
        // Uses a safe cast, so a null or non-wrapper device passes null on to the platform.
        server.cancelConnection((device as? BluetoothDeviceWrapper)?.device)
    }

    public override fun clearServices() {
        server.clearServices()
    }

    public override fun findService(uuid: UUID): GattServiceWrapper? {
        val gattService = server.getService(uuid) ?: return null
        return GattServiceWrapper(gattService)
    }

    public override fun sendResponse(
        device: BluetoothDevice2?,
        requestId: Int,
        status: Int,
        offset: Int,
        value: ByteArray?,
    ): Boolean {
        // Unlike cancelConnection, a null device or one of another type makes this cast throw.
        return server.sendResponse((device as BluetoothDeviceWrapper).device, requestId, status, offset, value)
    }

    public override fun writeCharacteristic(
        device: BluetoothDevice2,
        characteristic: GattCharacteristic,
        value: ByteArray,
    ): Int {
        // Passes false as the confirm flag, so the update goes out as a notification rather than
        // an indication; the platform's status code is returned as-is.
        return server.notifyCharacteristicChanged(
            (device as BluetoothDeviceWrapper).device,
            (characteristic as GattCharacteristicWrapper).characteristic,
            false,
            value,
        )
    }
}
