/*
 * Receives GATT callbacks for ANCS links and turns them into packets and results pushed onto
 * channels. Notification source changes are decoded in one step. Data source fragments are
 * appended to a per-link buffer and reparsed from the start until a full attribute packet appears.
 * App display names learned from app attributes are cached, and a notification held back for an
 * app is released once that app's name arrives. Connection, descriptor, control point write,
 * service discovery and service change events are forwarded so a consumer can sequence setup, and
 * a disconnect closes the link and drops its buffer.
 */
package ancs

import ancs.datasource.AncsParser as AncsDataSourceParser
import ancs.datasource.AppAttributes
import ancs.datasource.CommandId
import ancs.datasource.DataSourcePacket
import ancs.datasource.EventType
import ancs.datasource.NotificationAttributes
import ancs.datasource.NotificationSourcePacket
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import app.ble3.GattCharacteristicWrapper
import app.ble3.GattDescriptorWrapper
import app.ble3.GattWrapper
import app.buffer.StreamBuffer
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.format.describeDescriptorUuid
import app.format.describeServiceUuid
import app.gatt.GattCallback
import app.hex.ByteArrayParser
import app.log5.DiscLog
import app.proto.PantaUtils
import bluetooth3.BluetoothBuilderResolverB
import ancs.AncsUuids.ancsService
import ancs.AncsUuids.clientConfigUuid
import ancs.AncsUuids.controlPointUuid
import ancs.AncsUuids.dataSourceUuid
import ancs.AncsUuids.notificationSourceUuid
import encoding.Encoding
import encoding.encodeToString as encode
import encoding.maskLeadingHalf

/**
 * A single callback object shared by every connection, so both maps below are shared across
 * links. Data source fragments are buffered per link.
 */
object AncsGattCallback : GattCallback() {

    private const val TAG = "AncsGattCallback"

    /**
     * Reading .value right away resolves the constants when the object is first initialized, not
     * on first use.
     */
    private val bluetoothConstants =
        lazy(BluetoothBuilderResolverB).value.buildBluetoothConstants()

    /**
     * Maps app identifier to display name. It is filled only from app attribute packets that carry
     * a name, a later packet for the same app overwrites the entry, and entries are not cleared on
     * disconnect.
     */
    private val appIdToDisplayName = mutableMapOf<String, String>()

    // Accumulates data source fragments until a complete packet can be parsed, one buffer per
    // connection, keyed by the underlying gatt
    private val dataSourceBuffers = mutableMapOf<Any?, StreamBuffer>()

    /**
     * Notification attributes waiting for their app's display name, keyed by app identifier. An
     * entry is sent at most once, because it is removed when that app's attributes arrive.
     */
    private val pendingAttributePackets = mutableMapOf<String, NotificationAttributes>()

    /**
     * Dispatches by characteristic UUID; changes on any other characteristic are only logged.
     */
    override fun onCharacteristicChanged(
        gatt: GattWrapper,
        characteristicWrapper: GattCharacteristicWrapper,
        value: ByteArray,
    ) {
        val descriptor = characteristicWrapper.characteristic
        DiscLog.logErrorWithTag(TAG, "onCharacteristicChanged, char_uuid=${descriptor.uuid.describeServiceUuid()}, len=${value.size}")
        when (descriptor.uuid) {
            notificationSourceUuid -> {
                // runCatching plus the size check turn any short (under 8 bytes) or malformed
                // packet into null, which is dropped below without notifying anyone.
                val packet = runCatching {
                    if (value.size >= 8) {
                        // Byte 0 is the event ID: 0 added, 1 modified, 2 removed, anything else
                        // reserved. Bytes 1, 2 and 3 are flags, category and category count, all
                        // read as unsigned.
                        val eventType = when (value[0].toUByte().toInt()) {
                            0 -> EventType.EVENT_ID_NOTIFICATION_ADDED
                            1 -> EventType.EVENT_ID_NOTIFICATION_MODIFIED
                            2 -> EventType.EVENT_ID_NOTIFICATION_REMOVED
                            else -> EventType.EVENT_ID_NOTIFICATION_RESERVED
                        }
                        // The notification UID is bytes 4..7, kept as hex text rather than a
                        // number. For example, value = [0, 0, 4, 1, 0x0A, 0x0B, 0x0C, 0x0D] gives
                        // an added event whose UID is the hex form of the last four bytes.
                        val uidBytes = value.copyOfRange(4, 8)
                        NotificationSourcePacket(
                            notificationUid = uidBytes.encode(0, uidBytes.size, Encoding.HexEncoding),
                            eventId = eventType,
                            eventFlags = PantaUtils.toEventFlags(value[1].toUByte().toInt()),
                            categoryId = PantaUtils.toEventCategory(value[2].toUByte().toInt()),
                            categoryCount = value[3].toUByte().toInt()
                        )
                    } else null
                }.getOrNull()
                // The control point is looked up per packet so the consumer gets the
                // characteristic it must write to on this link. Without the ANCS service or its
                // control point, the packet is dropped.
                val controlPointCharacteristic =
                    gatt.getService(ancsService)?.getCharacteristic(controlPointUuid)
                DiscLog.logErrorWithTag(TAG, "receive notification source, controlPointCharacteristic=${controlPointCharacteristic != null}, len=${value.size}, packet=$packet")
                if (packet == null) return
                if (controlPointCharacteristic == null) return
                // trySend does not suspend; if the channel cannot take the packet, the failure is
                // only logged and the packet is lost.
                notificationChannel.trySend(
                    NotificationSourcePacketWrapper(gatt, controlPointCharacteristic, packet)
                ).also {
                    DiscLog.logErrorWithTag(TAG, "receiveNotificationSourcePacketChannel trySend result=${it.exceptionOrNull() ?: "success"}")
                }
            }

            dataSourceUuid -> {
                // The lookup is synchronized with the disconnect path that removes the entry. A
                // fresh buffer is created on a link's first fragment.
                val out = synchronized(dataSourceBuffers) {
                    dataSourceBuffers.getOrPut(gatt.gatt) { StreamBuffer() }
                }.stream
                out.write(value)
                // The whole accumulated buffer is parsed from byte 0 each time, so a packet split
                // over several fragments is retried with every new fragment.
                val buffered = out.toByteArray()
                val parseResult: Result<DataSourcePacket?> = try {
                    val reader = ByteArrayParser(buffered)
                    // An empty fragment arriving on an empty buffer ends here as a failure, which
                    // resets the buffer.
                    if (buffered.size < 1) {
                        Result.failure(
                            ServiceException(ErrorCode2.INTERNAL_ERROR, "The length of the datasource packet is less than 1")
                        )
                    } else {
                        // Byte 0 is the command ID. Only 0 and 1 are parsed; 2 and reserved values
                        // throw below and so clear the buffer.
                        val commandValue = reader.readByte().toUByte().toInt()
                        val commandId = when (commandValue) {
                            0 -> CommandId.COMMAND_ID_GET_NOTIFICATION_ATTRIBUTES
                            1 -> CommandId.COMMAND_ID_GET_APP_ATTRIBUTES
                            2 -> CommandId.COMMAND_ID_PERFORM_NOTIFICATION_ACTION
                            else -> CommandId.COMMAND_ID_RESERVED
                        }
                        when (commandId) {
                            CommandId.COMMAND_ID_GET_NOTIFICATION_ATTRIBUTES ->
                                Result.success(AncsDataSourceParser.parseNotificationAttributes(reader))

                            // indexOf searches the whole buffer, including the command byte. That
                            // byte is 1 here, so the result is the first 0x00 after it; for [1,
                            // 'a', 'b', 0, ...] it is 3.
                            CommandId.COMMAND_ID_GET_APP_ATTRIBUTES ->
                                Result.success(AncsDataSourceParser.parseAppAttributes(reader, buffered.indexOf(0.toByte())))

                            else -> throw ServiceException(ErrorCode2.INTERNAL_ERROR, "The commandId($commandValue) is unsupported")
                        }
                    }
                } catch (e: Throwable) {
                    // An incomplete packet keeps the buffer so the next fragment can complete it
                    if (e.message == "incomplete notification attributes" || e.message == "incomplete app attributes") {
                        // Matching is by exact message text, so a different parser message would
                        // turn an incomplete packet into a failure that discards the buffer.
                        Result.success(null)
                    } else {
                        Result.failure(e)
                    }
                }
                val parseError = parseResult.exceptionOrNull()
                val parsed: DataSourcePacket?
                if (parseError == null) {
                    parsed = parseResult.getOrNull()
                    // A complete packet resets the whole buffer, so any bytes after that packet in
                    // the same buffer are discarded too.
                    if (parsed != null) out.reset()
                } else {
                    DiscLog.logErrorWithTag("AncsDataSourceParser", "parseAvailablePacket failed, message=${parseError.message}")
                    val pending = out.toByteArray()
                    if (pending.isNotEmpty()) {
                        DiscLog.logErrorWithTag("AncsDataSourceParser", "clear buffer, pendingSize=${pending.size}")
                    }
                    // Any other error drops all buffered bytes, so the next fragment starts a new
                    // packet at its own byte 0.
                    out.reset()
                    parsed = null
                }
                DiscLog.logErrorWithTag(TAG, "receive data source, len=${value.size}, packet=${parsed?.describe()}")
                when (parsed) {
                    is AppAttributes -> {
                        // An app attributes packet without a display name ends the callback here.
                        // Nothing is cached, and any pending notification for that app stays
                        // pending.
                        val displayName = parsed.displayName ?: return
                        appIdToDisplayName[parsed.appIdentifier] = displayName
                        // remove both reads and clears the pending entry, so each held
                        // notification is released only once.
                        val pendingPacket = pendingAttributePackets.remove(parsed.appIdentifier)
                        if (pendingPacket != null) {
                            DiscLog.logErrorWithTag(TAG, "onNotificationFound pendingPacket=${pendingPacket.describe()}, displayName=$displayName")
                            notificationAttributesChannel.trySend(pendingPacket).also {
                                DiscLog.logErrorWithTag(TAG, "receiveNotificationAttributesChannel trySend result=${it.exceptionOrNull() ?: "success"}")
                            }
                        }
                    }

                    is NotificationAttributes -> {
                        DiscLog.logErrorWithTag(TAG, "receive completed data source, appIdentifier=${parsed.appIdentifier != null}, packet=${parsed.describe()}")
                        // Notification attributes without an app identifier are logged and
                        // dropped.
                        if (parsed.appIdentifier == null) return
                        notificationAttributesChannel.trySend(parsed).also {
                            DiscLog.logErrorWithTag(TAG, "receiveNotificationAttributesChannel trySend result=${it.exceptionOrNull() ?: "success"}")
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Only the connected and disconnected states act; any other state is only logged with the
     * label unknown.
     */
    override fun onConnectionStateChange(gatt: GattWrapper, status: Int, newState: Int) {
        val stateStr = when (newState) {
            BluetoothProfile.STATE_CONNECTED -> "connected"
            BluetoothProfile.STATE_DISCONNECTED -> "disconnected"
            else -> "unknown"
        }
        DiscLog.logErrorWithTag(TAG, "onConnectionStateChange, curState=$status, newState=$newState($stateStr), bluetoothMac=${gatt.getDevice().device.address?.maskLeadingHalf()}, ancsGatt=${gatt.gatt.hashCode()}")
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // A connect is offered to two channels independently, so one failing does not stop the
            // other, and both results are only logged.
            val connectedResult = gattConnectedChannel.trySend(gatt)
            val latestResult = latestGattChannel.trySend(gatt)
            DiscLog.logErrorWithTag(TAG, "onGattConnectedChannel trySend result=${connectedResult.exceptionOrNull() ?: "success"}, latestResult=${latestResult.exceptionOrNull() ?: "success"}")
        }
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            gattDisconnectChannel.trySend(gatt).also {
                DiscLog.logErrorWithTag(TAG, "onGattDisconnectedChannel trySend result=${it.exceptionOrNull() ?: "success"}, gatt close")
            }
            // Listeners are notified first, then the link is closed and its data source buffer
            // removed. The removal uses gatt.gatt, the same key the buffer was created under, so
            // leftover fragments cannot prefix a later link's packet.
            gatt.close()
            synchronized(dataSourceBuffers) { dataSourceBuffers.remove(gatt.gatt) }
        }
    }

    /**
     * Every write is logged, with non-success ones sent through reportErrorWithTag. Only control
     * point writes reach responseChannel, and they are sent whatever the status, so the receiver
     * also sees failures.
     */
    override fun onCharacteristicWrite(
        gatt: GattWrapper,
        characteristicWrapper: GattCharacteristicWrapper,
        status: Int,
    ) {
        val descriptor = characteristicWrapper.characteristic
        val logMessage = "onCharacteristicWrite char_uuid=${descriptor.uuid?.describeServiceUuid()}, status=$status"
        if (status == BluetoothGatt.GATT_SUCCESS) {
            DiscLog.logErrorWithTag(TAG, logMessage)
        } else {
            DiscLog.reportErrorWithTag(TAG, logMessage)
        }
        if (descriptor.uuid == controlPointUuid) {
            responseChannel.trySend(
                OnCharacteristicWriteWrapper(
                    gatt = gatt,
                    characteristic = characteristicWrapper,
                    status = status
                )
            ).also {
                DiscLog.logErrorWithTag(TAG, "onWriteControlPointChannel trySend result=${it.exceptionOrNull() ?: "success"}")
            }
        }
    }

    /**
     * MTU changes are only logged; nothing here acts on them.
     */
    override fun onMtuChanged(mtu: Int, status: Int) {
        DiscLog.logWarningWithTag(TAG, "onMtuChanged, mtu=$mtu, status=$status")
    }

    /**
     * Only client configuration descriptor writes matter. Their outcome goes as a Result to the
     * notification source or data source channel, chosen by the owning characteristic; writes
     * under any other characteristic are dropped.
     */
    override fun onDescriptorWrite(
        gatt: GattWrapper,
        descriptorWrapper: GattDescriptorWrapper,
        status: Int,
    ) {
        DiscLog.logErrorWithTag(TAG, "onDescriptorWrite status=$status, desc_uuid=${descriptorWrapper.descriptor.uuid.describeDescriptorUuid()}, char_uuid=${descriptorWrapper.getCharacteristic().characteristic.uuid.describeServiceUuid()}")
        val descriptor = descriptorWrapper.descriptor
        if (descriptor.uuid != clientConfigUuid) return
        val descriptorWrite = OnDescriptorWriteWrapper(gatt, descriptorWrapper)
        when (descriptorWrapper.getCharacteristic().characteristic.uuid) {
            notificationSourceUuid -> {
                // A non-success status becomes a failed Result whose message carries the status
                // and both UUIDs.
                when (status) {
                    BluetoothGatt.GATT_SUCCESS -> {
                        DiscLog.logErrorWithTag(TAG, "notification source uuid write success")
                        notificationSourceChannel.trySend(Result.success(descriptorWrite))
                    }

                    else -> notificationSourceChannel.trySend(
                        Result.failure(
                            Exception(
                                "Failed to write descriptor, status: $status, " +
                                        "char-uuid: ${descriptorWrapper.getCharacteristic().characteristic.uuid.describeServiceUuid()}, " +
                                        "desc-uuid: ${descriptorWrapper.descriptor.uuid.describeDescriptorUuid()}"
                            )
                        )
                    )
                }.also {
                    DiscLog.logErrorWithTag(TAG, "setupNotificationSourceChannel trySend result=${it.exceptionOrNull() ?: "success"}")
                }
            }

            dataSourceUuid -> {
                when (status) {
                    BluetoothGatt.GATT_SUCCESS -> {
                        DiscLog.logErrorWithTag(TAG, "data source uuid write success")
                        dataSourceChannel.trySend(Result.success(descriptorWrite))
                    }

                    else -> dataSourceChannel.trySend(
                        Result.failure(
                            Exception(
                                "Failed to write descriptor, status: $status, " +
                                        "char-uuid: ${descriptorWrapper.getCharacteristic().characteristic.uuid.describeServiceUuid()}, " +
                                        "desc-uuid: ${descriptorWrapper.descriptor.uuid.describeDescriptorUuid()}"
                            )
                        )
                    )
                }.also {
                    DiscLog.logErrorWithTag(TAG, "setupDataSourceChannel trySend result=${it.exceptionOrNull() ?: "success"}")
                }
            }
        }
    }

    /**
     * The wrapper is forwarded as is; the send result is logged with the masked device address.
     */
    override fun onServiceChanged(gatt: GattWrapper) {
        serviceChangedChannel.trySend(gatt)
            .also {
                DiscLog.logErrorWithTag(TAG, "onServiceChangedChannel trySend result=${it.exceptionOrNull() ?: "success"}, bluetoothMac=${gatt.getDevice().getAddress().maskLeadingHalf()}")
            }
    }

    /**
     * A failed discovery is reported but sends nothing, so only a successful discovery reaches
     * discoveryServiceChannel.
     */
    override fun onServicesDiscovered(gatt: GattWrapper, status: Int) {
        val logMessage = "onServicesDiscovered, ancsGatt=${gatt.gatt.hashCode()}"
        if (status == BluetoothGatt.GATT_SUCCESS) {
            DiscLog.logErrorWithTag(TAG, logMessage)
        } else {
            DiscLog.reportErrorWithTag(TAG, logMessage)
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            val sendResult = discoveryServiceChannel.trySend(gatt)
            if (sendResult.isFailure) {
                DiscLog.logInfoWithTag(TAG, "onDiscoveryServiceChannel send failed, ${sendResult.exceptionOrNull()?.message}")
            }
        }
    }
}
