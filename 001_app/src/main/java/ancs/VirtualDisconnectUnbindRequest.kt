/*
 * Handles an unbind request event. It logs the target device and reason, asks the state machine to
 * unbind that device, then switches to DISCONNECT when no consumer exists or the current consumer
 * belongs to that device.
 */
package ancs

import app.log5.DiscLog

internal class VirtualDisconnectUnbindRequest(
    private val stateMachine: AncsStateMachine, private val event: AncsEvent
) {
    suspend fun run() {
        if (event !is UnbindRequestEvent) {
            return
        }

        val eventHashCode = event.hashCode()
        val (protocolDeviceId, reason) = event.deviceIdPair

        DiscLog.logError(
            "AncsStateMachine",
            "[${stateMachine.state}][UNBIND_REQUEST($eventHashCode)] unbindProtocolDeviceId=${protocolDeviceId.displayId}, reason=$reason"
        )

        // The unbind is issued no matter which device the consumer serves. Only the state change
        // below depends on that match.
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
            "[${stateMachine.state}][UNBIND_REQUEST($eventHashCode)] unbindProtocolDeviceId=${protocolDeviceId.displayId}, " + "protocolDeviceId=${consumer.protocolDeviceId.displayId}",
        )
        // A request for another device ends here without a state change; for example, unbinding
        // device B while the consumer serves device A does nothing more.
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
