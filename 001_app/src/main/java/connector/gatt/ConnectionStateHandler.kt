package connector.gatt

import android.bluetooth.BluetoothProfile
import bluetooth2.BluetoothGattConnection
import bluetooth3.BluetoothDevice2 as IBluetoothDevice
import encoding.ParsingUtils
import exception.GattServerException
import gattserver.GattMessageData
import pair2.BleUuids
import pair2.DeviceRole
import util.AddressFormatter
import java.util.UUID

/**
 * Handle GATT connection state events
 */
class ConnectionStateHandler(
    private val owner: GattServer, private val event: GattMessageData
) {

    fun handle() {
        // The cast runs before the state check, so a non-device payload throws even for states
        // that are then ignored.
        val newDevice = event.data as IBluetoothDevice
        val bleConnections = owner.connections
        val logger = owner.logger

        // Only connected and disconnected states act; any other state leaves the map unchanged.
        if (event.arg == BluetoothProfile.STATE_CONNECTED) {
            // Handle new BLE connection
            val sendPayload = SendPayloadRef(owner)
            val newConnection = BluetoothGattConnection(
                sendPayload,
                owner.connectionCallback,
                owner.messageFlow,
                DeviceRole.PROVIDER,
                newDevice,
                80
            )

            // A reconnect from the same device replaces its entry instead of adding a second one.
            if (bleConnections.containsKey(newDevice)) {
                val existing = bleConnections.replace(newDevice, newConnection)
                val oldConnection = existing as? BluetoothGattConnection
                oldConnection?.apply {
                    // Resolving a still-pending firstSetCompleted with false keeps waiters on the
                    // replaced connection from hanging.
                    if (firstSetCompleted.isActive) {
                        logger.info("replace connection: oldConnection.registerFirstSet complete false.")
                        firstSetCompleted.complete(false)
                    }
                }
            } else {
                bleConnections[newDevice] = newConnection
            }
            logger.info("device- ${ParsingUtils.maskLeadingHalf(newDevice.getPath())} has Connected")

        } else if (event.arg == BluetoothProfile.STATE_DISCONNECTED) {
            // Handle BLE disconnection
            logger.error("device- ${ParsingUtils.maskLeadingHalf(newDevice.getPath())} has Disconnected")

            // Null means the device had no entry, which falls through to the error log.
            bleConnections.remove(newDevice)?.apply {
                close()
                val connectedAddress = (this as BluetoothGattConnection).address

                logger.info("target notify device address: ${AddressFormatter.format(connectedAddress)},disconnect device address: ${AddressFormatter.format(newDevice.getPath())}")

                // The owner is told only when the removed connection's address equals the
                // disconnecting device's path.
                if (connectedAddress == newDevice.getPath()) {
                    // the disconnected device is the notify target
                    owner.connectionCallback()
                }
            } ?: logger.error("gattConnectionList.remove failed ")
        }
    }

    /**
     * Sends a payload to the connected devices with the given address.
     *
     * @param address The MAC address of the target device.
     * @param uuid The UUID of the characteristic.
     * @param value The payload to be sent.
     * @return A [Result] indicating success (true) or failure.
     */
    class SendPayloadRef(private val receiver: GattServer) : (String, UUID, ByteArray) -> Result<Boolean> {
        /**
         * Both lookup failures return failure with code 0; success does not mean any device
         * received the payload.
         */
        override operator fun invoke(
            address: String,
            uuid: UUID,
            value: ByteArray
        ): Result<Boolean> {
            // Retrieve the GATT service, or find it if not already available
            val phaseService = receiver.gattService
                ?: receiver.gattServer?.findService(BleUuids.serviceUuid)?.also {
                    // Cached so later sends skip findService.
                    receiver.gattService = it
                }
            if (phaseService == null) {
                return Result.failure(GattServerException("get gattService null, sendPayload fail.", 0))
            }

            // Obtain the characteristic associated with the given UUID
            val characteristic = phaseService.getCharacteristic(uuid)
                ?: return Result.failure(GattServerException("characteristic cannot be found in the service, sendPayload fail.", 0))

            // Set the characteristic value
            characteristic.writeValue(value)

            // Notify connected devices that match the given address
            receiver.connections
                .filter { it.value.address == address }
                .forEach { entry ->
                    receiver.logger.info("handle send payload, size: ${value.size}")
                    // Every connection whose address matches gets the write, keyed by its device.
                    receiver.gattServer?.writeCharacteristic(entry.key, characteristic, value)
                }

            // Also reached when no connection matches or gattServer is null.
            return Result.success(true)
        }
    }
}
