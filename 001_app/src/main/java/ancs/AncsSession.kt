/*
 * Turns notification-source packets into a get-notification-attributes command for the control
 * point, and holds the channels that link this code to the rest of the session.
 * handleNotificationSourcePacket filters a packet, encodes the command and writes it through the
 * given GattClient. It then waits on responseChannel for the write callback. A sender must
 * therefore put an OnCharacteristicWriteWrapper on responseChannel after the write is issued. All
 * channels are top-level values shared across the process.
 */
package ancs

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import ancs.datasource.CommandId
import ancs.datasource.EventCategory
import ancs.datasource.EventFlag
import ancs.datasource.EventType
import ancs.datasource.NotificationAttribute
import ancs.datasource.NotificationAttributeId
import ancs.datasource.NotificationAttributes
import ancs.datasource.NotificationSourcePacket
import app.ble3.GattCharacteristic
import app.ble3.GattClient
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog
import encoding.ParsingUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Buffered for 128 packets, so a sender suspends only once 128 are queued and unread.
 */
val notificationChannel: Channel<NotificationSourcePacketWrapper>
        = Channel(128)
/**
 * This channel and the ones below use the default rendezvous capacity, so each send suspends until
 * a receiver takes the value.
 */
val notificationAttributesChannel: Channel<NotificationAttributes> =
    Channel()
val gattDisconnectChannel: Channel<GattClient> =
    Channel()
val serviceChangedChannel: Channel<GattClient> = Channel()
val responseChannel = Channel<OnCharacteristicWriteWrapper>()

internal suspend fun handleNotificationSourcePacket(
    packet: NotificationSourcePacket,
    gatt: GattClient,
    controlPoint: GattCharacteristic,
): Result<Unit> {
    val categoryId: EventCategory = packet.categoryId
    // Call categories, pre-existing notifications and any event other than an addition all return
    // a failure before anything is written. Only newly added non-call notifications lead to a
    // request.
    if (categoryId == EventCategory.CATEGORY_ID_INCOMING_CALL
        || categoryId == EventCategory.CATEGORY_ID_MISSED_CALL
        || categoryId == EventCategory.CATEGORY_ID_RECEIVED_CALL
    ) {
        return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "ignore categoryId=$categoryId"))
    }
    val eventFlags: Set<EventFlag> = packet.eventFlags
    if (EventFlag.EVENT_FLAG_PRE_EXISTING in eventFlags) {
        return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "ignore eventFlags=$eventFlags"))
    }

    val eventId: EventType = packet.eventId
    if (eventId != EventType.EVENT_ID_NOTIFICATION_ADDED) {
        return Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "ignore eventId=$eventId"))
    }

    // A maxSize of zero means no length field is sent for that attribute; only TITLE and MESSAGE
    // carry a two-byte limit.
    val attributes: ArrayList<NotificationAttribute> = arrayListOf(
        NotificationAttribute(NotificationAttributeId.APP_IDENTIFIER, 0),
        NotificationAttribute(NotificationAttributeId.TITLE, 128),
        NotificationAttribute(NotificationAttributeId.MESSAGE, 1024),
        NotificationAttribute(NotificationAttributeId.MESSAGE_SIZE, 0),
        NotificationAttribute(NotificationAttributeId.DATE, 0)
    )

    // The layout is the command id byte, then the UID bytes parsed from hex, then each attribute
    // id followed by its optional limit. If the UID yields 4 bytes, the value is 1 + 4 + 5 + 2 + 2
    // = 14 bytes long.
    val payload = ByteArrayOutputStream()
    val commandId: CommandId = CommandId.COMMAND_ID_GET_NOTIFICATION_ATTRIBUTES
    payload.write(commandId.value.toInt())
    val notificationUid: String = packet.notificationUid
    payload.writeBytes(ParsingUtils.parseHex(notificationUid))
    for (attribute in attributes) {
        payload.write(attribute.notificationId.value.toInt())
        val maxSize = attribute.maxSize
        if (maxSize != 0) {
            // The limit is little-endian, so 1024 is sent as 0x00 0x04 and 128 as 0x80 0x00.
            payload.writeBytes(
                ByteBuffer.allocate(2)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putShort(maxSize.toShort())
                    .array()
            )
        }
    }
    val value: ByteArray = payload.toByteArray()

    val result: Int = gatt.writeCharacteristic(controlPoint, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)

    val writeMessage =
        "writeControlPoint to getNotificationAttributes, result=$result, notificationUid=$notificationUid, len=${value.size}"
    if (result == BluetoothGatt.GATT_SUCCESS) {
        DiscLog.e("AncsSession", writeMessage)
    } else {
        DiscLog.w("AncsSession", writeMessage)
    }

    // A rejected write returns a failure at once, without waiting on responseChannel.
    if (result != BluetoothGatt.GATT_SUCCESS) {
        return Result.failure(
            ServiceException(ErrorCode2.INTERNAL_ERROR, "writeControlPoint failed, result=$result")
        )
    }

    // Waits up to ten seconds for the next wrapper on responseChannel; on timeout the receive is
    // cancelled and the result is null.
    val response: Result<Unit>? = withTimeoutOrNull(10_000L) {
        val onCharacteristicWrite: OnCharacteristicWriteWrapper = responseChannel.receive()
        val status: Int = onCharacteristicWrite.status
        val responseMessage =
            "writeControlPoint and get response, notificationUid=${packet.notificationUid}, status=${if (status == BluetoothGatt.GATT_SUCCESS) "success" else "error($status)"}"
        if (status == BluetoothGatt.GATT_SUCCESS) {
            DiscLog.e("AncsSession", responseMessage)
        } else {
            DiscLog.w("AncsSession", responseMessage)
        }
        Result.success(Unit)
    }
    if (response == null) {
        DiscLog.w(
            "AncsSession",
            "writeControlPoint and get response timeout, notificationUid=${packet.notificationUid}"
        )
    }
    // Once the write was accepted, the function returns success whatever the response status, and
    // even after a timeout; those cases only change what is logged.
    return Result.success(Unit)
}
