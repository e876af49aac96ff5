/*
 * Element type of notificationChannel: it bundles a notification-source packet with the client and
 * control point it belongs to.
 */
package ancs

import app.ble3.GattCharacteristic
import app.ble3.GattClient
import ancs.datasource.NotificationSourcePacket

data class NotificationSourcePacketWrapper(
    val gatt: GattClient,
    val controlPointCharacteristic: GattCharacteristic,
    val notificationSourcePacket: NotificationSourcePacket,
)
