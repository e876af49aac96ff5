/*
 * Handles an inactive request by moving the state machine to VIRTUAL_DISCONNECT, but only when the
 * request names the same protocol device as the current consumer. Other event types are ignored. A
 * missing consumer is reported as an error and sends the machine to DISCONNECT with
 * ANCS_CONSUMER_IS_NULL.
 */
package ancs

import app.log5.DiscLog
import encoding.ParsingUtils

// [CONNECTED][EventType.INACTIVE_REQUEST]
internal class ConnectedInactiveRequestSubscriber(private val stateMachine: AncsStateMachine) : suspend (AncsEvent) -> Unit {
    override suspend operator fun invoke(event: AncsEvent) {
        if (event !is InactiveRequestState) {
            return
        }

        // The event's hash code labels each log line, so the lines for one event can be matched
        // up.
        val eventHashCode = event.hashCode()
        val currentConsumer = stateMachine.currentConsumer
        if (currentConsumer == null) {
            val eachMessage = "${stateMachine.state}][INACTIVE_REQUEST($eventHashCode)"
            val message = "[${eachMessage}] but notificationConsumer is null"
            DiscLog.reportErrorWithTag("AncsStateMachine", message)
            val axe = AncsError(
                stateMachine.state,
                AncsErrorCode.ANCS_CONSUMER_IS_NULL,
                event.eventType.name,
            )
            // With no consumer there is nothing to compare the request against, so the machine
            // leaves for DISCONNECT and carries the error along.
            stateMachine.changeStateInternal(AncsState.DISCONNECT, event, axe)
            return
        }

        val inactiveHexProtocolDeviceId = event.request.protocolDeviceId.deviceIdHex
        val hexProtocolDeviceId = currentConsumer.protocolDeviceId.deviceIdHex
        val eachMessage = "${stateMachine.state}][INACTIVE_REQUEST($eventHashCode)"
        // The consumer's id is logged in full, while the request's id is logged with its leading
        // half masked.
        DiscLog.logErrorWithTag(
            msg = buildString {
                append("[${eachMessage}] ")
                append("hexProtocolDeviceId=")
                append(hexProtocolDeviceId)
                append(", connectionId=")
                append("${currentConsumer.connectionId}")
                append(", inactiveHexProtocolDeviceId=")
                append(ParsingUtils.maskLeadingHalf(inactiveHexProtocolDeviceId))
            },
            tag = "AncsStateMachine",
        )

        // The hex strings must match exactly. A request for any other device returns here and
        // leaves the state unchanged.
        if (inactiveHexProtocolDeviceId != hexProtocolDeviceId) {
            return
        }

        stateMachine.changeStateInternal(AncsState.VIRTUAL_DISCONNECT, event)
    }
}
