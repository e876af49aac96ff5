/*
 * Handles an active request by returning the state machine to CONNECTED when the request's router
 * table names the same protocol device as the current consumer. Other event types are ignored. A
 * missing consumer is reported and moves the machine to DISCONNECT with ANCS_CONSUMER_IS_NULL, and
 * a request for a different device changes nothing.
 */
package ancs

import app.contract.ProtocolDeviceId
import app.log5.DiscLog
import encoding.ParsingUtils

// [VIRTUAL_DISCONNECT][EventType.ACTIVE_REQUEST]
internal class VirtualDisconnectActiveSubscriber(private val stateMachine: AncsStateMachine) : suspend (AncsEvent) -> Unit {
    override suspend operator fun invoke(event: AncsEvent) {
        if (event !is ActiveRequestState) {
            return
        }

        // The hash code labels every log line written for this event.
        val eventHashCode = event.hashCode()
        val currentConsumer = stateMachine.currentConsumer
        if (currentConsumer == null) {
            val eachMessage = "${stateMachine.state}][ACTIVE_REQUEST($eventHashCode)"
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

        val hexProtocolDeviceId = currentConsumer.protocolDeviceId.deviceIdHex
        // routerTable is cast to ProtocolDeviceId. A request carrying any other type throws
        // ClassCastException here instead of being ignored.
        val activeHexProtocolDeviceId = (event.request.routerTable as ProtocolDeviceId).deviceIdHex
        val eachMessage = "${stateMachine.state}][ACTIVE_REQUEST($eventHashCode)"
        DiscLog.logErrorWithTag(
            msg = buildString {
                append("[${eachMessage}] ")
                append("protocolDeviceId=")
                append(hexProtocolDeviceId)
                append(", connectionId=")
                append("${currentConsumer.connectionId}")
                append(", activeHexProtocolDeviceId=")
                append(ParsingUtils.maskLeadingHalf(activeHexProtocolDeviceId))
            },
            tag = "AncsStateMachine",
        )

        // The hex ids must match character for character. On a mismatch the method just ends and
        // the state stays as it was.
        if (hexProtocolDeviceId == activeHexProtocolDeviceId) {
            stateMachine.changeStateInternal(AncsState.CONNECTED, event)
            return
        }
    }
}
