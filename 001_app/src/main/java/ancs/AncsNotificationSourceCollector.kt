/*
 * Reads notification source packets from notificationChannel forever, one at a time. Each packet
 * is either sent to the state machine as a removal or handed to handleNotificationSourcePacket.
 */
package ancs

import app.log5.DiscLog
import ancs.datasource.EventType
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsRemovedNotification
import payload.NotificationAttribute

class AncsNotificationSourceCollector(private val stateMachine: AncsStateMachine) {
    suspend fun run() {
        while (true) {
            // receive suspends until a packet arrives; a closed channel ends the loop with an
            // exception.
            val packet = notificationChannel.receive()
            val gatt = packet.gatt
            val notificationSourcePacket = packet.notificationSourcePacket
            DiscLog.logErrorWithTag(
                "AncsStateMachine",
                "(${stateMachine.currentConsumer?.connectionId}) receive notification source packet=$notificationSourcePacket"
            )
            val publicBluetoothAddress = stateMachine.currentConsumer?.publicBluetoothAddress
            // Removals go straight to the state machine only while the current consumer has a
            // public address; with no consumer, a removal packet takes the else branch.
            if (notificationSourcePacket.eventId == EventType.EVENT_ID_NOTIFICATION_REMOVED && publicBluetoothAddress != null) {
                stateMachine.trigger(
                    NotificationRemovedEvent(
                        NotificationAttribute(
                            AncsRemovedNotification(notificationSourcePacket.notificationUid)
                        )
                    )
                )
            } else {
                // A failed Result is only logged, and the loop goes on to the next packet.
                val handleResult = handleNotificationSourcePacket(notificationSourcePacket, gatt, packet.controlPointCharacteristic)
                handleResult.exceptionOrNull()?.let {
                    DiscLog.logInfoWithTag(
                        "AncsStateMachine",
                        "(${stateMachine.currentConsumer?.connectionId}) handle notification source packet error. ${it.message}"
                    )
                }
            }
        }
    }
}
