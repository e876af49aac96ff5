package ancs

import app.log5.DiscLog
import ancs.datasource.EventType
import com.oplus.peldato.discovery.fusionprovider.ancs.AncsRemovedNotification
import device.db.TaggedValue

class AncsNotificationSourceCollector(private val stateMachine: AncsStateMachine) {
    /**
     * Never returns normally; each pass suspends until one notification source packet arrives.
     */
    suspend fun run() {
        while (true) {
            val packet = notificationSourceChannel.receive()
            val gatt = packet.gattClient
            val notificationSourcePacket = packet.sourcePacket
            DiscLog.logErrorWithTag(
                "AncsStateMachine",
                "(${stateMachine.getCurrentConsumer()?.connectionId}) receive notification source packet=$notificationSourcePacket"
            )
            val publicBluetoothAddress = stateMachine.getCurrentConsumer()?.publicBluetoothAddress
            // A removal becomes a NotificationRemovedEvent only while the current consumer has a
            // public address; otherwise it goes through handleNotificationSourcePacket like any
            // other packet.
            if (notificationSourcePacket.getEventId() == EventType.EVENT_ID_NOTIFICATION_REMOVED && publicBluetoothAddress != null) {
                stateMachine.trigger(
                    NotificationRemovedEvent(
                        TaggedValue(
                            AncsRemovedNotification(notificationSourcePacket.getNotificationUid())
                        )
                    )
                )
            } else {
                val r1 = handleNotificationSourcePacket(notificationSourcePacket, gatt, packet.params)
                // Handling failures are only logged, and the loop goes on to the next packet.
                r1.exceptionOrNull()?.let {
                    DiscLog.logInfoWithTag(
                        "AncsStateMachine",
                        "(${stateMachine.getCurrentConsumer()?.connectionId}) handle notification source packet error. ${it.message}"
                    )
                }
            }
        }
    }
}
