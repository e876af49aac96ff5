/*
 * Handles an unbind request event. It asks the state machine to unbind the given protocol device,
 * then moves to DISCONNECT if there is no current consumer or if the consumer belongs to the
 * unbound device. A request for another device leaves the state unchanged.
 */
package ancs

import app.log5.DiscLog

internal class ConnectedUnbindRequest(
    private val stateMachine: AncsStateMachine, private val event: AncsEvent
) {
    suspend fun run() {
        if (event !is UnbindRequestEvent) {
            return
        }

        val eventHashCode = event.hashCode()
        val (protocolDeviceId, reason) = event.deviceIdPair

        // The unbind is requested before the consumer check, so it is sent even when the state
        // stays the same. A null DUID is passed on as an empty string.
        stateMachine.requestUnbind(
            stateMachine.registerRepository.fetchDuidAsync() ?: "", protocolDeviceId, event, reason
        )

        val consumer = stateMachine.currentConsumer
        if (consumer == null) {
            DiscLog.reportErrorWithTag(
                "AncsStateMachine",
                "[${stateMachine.state}][UNBIND_REQUEST($eventHashCode)] but notificationConsumer is null"
            )
            stateMachine.changeStateInternal(
                AncsState.DISCONNECT,
                event,
                AncsError(stateMachine.state, AncsErrorCode.ANCS_CONSUMER_IS_NULL, event.eventType.name),
            )
            return
        }

        DiscLog.logError(
            "AncsStateMachine",
            "[${stateMachine.state}][UNBIND_REQUEST($eventHashCode)] unbindProtocolDeviceId=${protocolDeviceId.displayId}, " + "protocolDeviceId=${consumer.protocolDeviceId.displayId}, reason=$reason",
        )
        // Only an exact device match ends the connection.
        if (protocolDeviceId != consumer.protocolDeviceId) {
            return
        }

        stateMachine.changeStateInternal(
            AncsState.DISCONNECT,
            event,
            AncsError(stateMachine.state, AncsErrorCode.UNBIND_REQUEST_FINISHED),
        )
    }
}
