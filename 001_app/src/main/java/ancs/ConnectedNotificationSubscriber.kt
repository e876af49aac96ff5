/*
 * Handles a notification-attribute event. It stamps the notification with the consumer's
 * connection time, drops any notification uid already seen, and passes new notifications to the
 * ANCS listener along with the consumer's public Bluetooth address. Other event types are ignored,
 * and a missing consumer is reported and sends the machine to DISCONNECT. Seen uids are kept in
 * the state machine's pendingEvents, which this class only adds to.
 */
package ancs

import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.fusionprovider.ancs.AncsNotification

// [CONNECTED][EventType.NOTIFICATION_ATTRIBUTE]
internal class ConnectedNotificationSubscriber(private val stateMachine: AncsStateMachine) : suspend (AncsEvent) -> Unit {
    override suspend operator fun invoke(event: AncsEvent) {
        if (event !is NotificationAttributeState) {
            return
        }

        val eventHashCode = event.hashCode()
        val currentConsumer = stateMachine.currentConsumer
        if (currentConsumer == null) {
            val eachMessage = "${stateMachine.state}][NOTIFICATION_ATTRIBUTE($eventHashCode)"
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

        val ancsNotification = event.request.notification as AncsNotification
        // The time is set before the duplicate check, so a duplicate that is then dropped has
        // still been stamped.
        ancsNotification.connectedDateTime = currentConsumer.dateTime
        val notificationUid = ancsNotification.notificationUid
        // A uid already in pendingEvents is reported and dropped. For example, two events carrying
        // uid 7 reach the listener at most once.
        if (stateMachine.pendingEvents.contains(notificationUid)) {
            val eachMessage = "${stateMachine.state}][NOTIFICATION_ATTRIBUTE($eventHashCode)"
            val message = "[${eachMessage}] duplicated notificationUid=$notificationUid"
            DiscLog.reportErrorWithTag("AncsStateMachine", message)
            return
        }
        // The uid is recorded even when deep sleep mode then holds back delivery, so a later event
        // with the same uid still counts as a duplicate.
        stateMachine.pendingEvents.add(notificationUid)

        val eachMessage = "${stateMachine.state}][NOTIFICATION_ATTRIBUTE($eventHashCode)"
        DiscLog.logErrorWithTag(
            msg = buildString {
                append("[${eachMessage}] ")
                append("ancsNotification=")
                append("${ancsNotification.sensitive()}")
                append(", deepSleepMode=")
                append("${stateMachine.deepSleepMode}")
            },
            tag = "AncsStateMachine",
        )

        if (stateMachine.deepSleepMode) {
            return
        }

        val publicBluetoothAddress = currentConsumer.publicBluetoothAddress
        stateMachine.ancsListener.onNotificationAdded(ancsNotification, publicBluetoothAddress)
    }
}
