/*
 * Writes a byte payload to the peer over the receiver's client GATT handle, without waiting for a
 * response. The service is cached on the receiver after the first lookup, the characteristic is
 * chosen from the connection state, and each failing step returns a failed Result with a
 * ConnectorException.
 */
package connector.gatt

import zi.GattClient
import android.bluetooth.BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
import android.bluetooth.BluetoothStatusCodes
import app.statistics3.FullProcessConnectStatistic
import java.util.UUID
import pair2.BleUuids
import pair2.GattUuid
import app.common.AppUtils
import app.logging2.ConnectionLog
import connection.connector.ConnectorException

class ClientSendPayloadRef(private val receiver: GattClient) : (String, UUID, ByteArray) -> Result<Boolean> {
    override operator fun invoke(address: String, uuid: UUID, value: ByteArray): Result<Boolean> {
        val gatt = receiver.bluetoothGatt ?: return Result.failure(ConnectorException("bluetoothGatt is null, sendPayload fail."))
        // A cached service skips the lookup; otherwise the lookup result is stored on the
        // receiver, and a missing service fails the send.
        val service = receiver.gattManager ?: gatt.getService(BleUuids.serviceUuid)
            .also { receiver.gattManager = it }
            ?: return Result.failure(
                ConnectorException(
                    "the requested service is not offered by the remote device, sendPayload fail.",
                )
            )

        // If the connection state passes the version check, the caller's UUID is ignored and the
        // initialization-phase characteristic is written instead.
        val writeUUID = when {
            AppUtils.isVersionSupported(receiver.connectionState) -> GattUuid.PHASE_INITIALIZATION.uuid
            else -> uuid
        }

        val writeCharacteristic = service.getCharacteristic(writeUUID)
            ?: return Result.failure(ConnectorException("no characteristic with the given UUID was found, sendPayload fail."))

        ConnectionLog.logConnectionInfo("GattClient", "handle send payload, size: ${value.size}")
        val ret = gatt.writeCharacteristic(writeCharacteristic, value, WRITE_TYPE_NO_RESPONSE)

        // A non-success status is first reported with the device address for statistics.
        if (ret != BluetoothStatusCodes.SUCCESS) {
            FullProcessConnectStatistic.reportErrorReason(
                ret,
                receiver.deviceAddress
            )
            return Result.failure(ConnectorException("writeCharacteristic fail, error code=$ret, sendPayload fail."))
        }

        return Result.success(true)
    }
}
