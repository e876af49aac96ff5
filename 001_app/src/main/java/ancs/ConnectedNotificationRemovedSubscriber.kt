/*
 * Handles a notification-removed event by passing the removed notification and the current
 * consumer's public Bluetooth address to the ANCS listener. Events of other types are dropped. A
 * missing consumer is reported and moves the machine to DISCONNECT with ANCS_CONSUMER_IS_NULL. In
 * deep sleep mode the removal is only logged.
 */
package ancs

import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsRemovedNotification

// [CONNECTED][EventType.NOTIFICATION_REMOVED]
internal class ConnectedNotificationRemovedSubscriber(private val stateMachine: AncsStateMachine) : suspend (AncsEvent) -> Unit {
    override suspend operator fun invoke(event: AncsEvent) {
        if (event !is NotificationRemovedEvent) {
            return
        }

        val eventHashCode = event.hashCode()
        val currentConsumer = stateMachine.currentConsumer
        if (currentConsumer == null) {
            val eachMessage = "${stateMachine.state}][NOTIFICATION_REMOVED($eventHashCode)"
            val message = "[${eachMessage}] but notificationConsumer is null"
            DiscLog.reportErrorWithTag("AncsStateMachine", message)
            val axe = AncsError(
                stateMachine.state,
                AncsErrorCode.ANCS_CONSUMER_IS_NULL,
                event.eventType.name,
            )
            stateMachine.changeStateInternal(AncsState.DISCONNECT, event, axe)
            return
        }

        // The cast expects the event to carry an AncsRemovedNotification; any other type throws
        // ClassCastException here.
        val ancsRemovedNotification = event.notification.notification as AncsRemovedNotification
        val eachMessage = "${stateMachine.state}][NOTIFICATION_REMOVED($eventHashCode)"
        DiscLog.logErrorWithTag(
            msg = buildString {
                append("[${eachMessage}] ")
                append("ancsRemovedNotification=")
                append("$ancsRemovedNotification")
                append(", deepSleepMode=")
                append("${stateMachine.deepSleepMode}")
            },
            tag = "AncsStateMachine",
        )

        // In deep sleep mode the listener is not told about the removal, so it shows up only in
        // the log line above.
        if (stateMachine.deepSleepMode) {
            return
        }

        val publicBluetoothAddress = currentConsumer.publicBluetoothAddress
        stateMachine.ancsListener.onNotificationRemoved(ancsRemovedNotification, publicBluetoothAddress)
    }
}
