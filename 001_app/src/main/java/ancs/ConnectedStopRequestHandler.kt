/*
 * Handles a stop request in the connected state by moving the machine to DISCONNECT with
 * STOP_REQUEST_FINISHED, using the payload's serviceId as the reason.
 */
package ancs

import ancs.AncsErrorCode.STOP_REQUEST_FINISHED
import ancs.AncsState.DISCONNECT
import app.log5.DiscLog

internal suspend fun AncsStateMachine.handleConnectedStopRequest(event: AncsEvent) {
    if (event !is StopRequestEvent) return
    DiscLog.logInfoWithTag("AncsStateMachine", "[$state][STOP_REQUEST(${event.hashCode()})] disconnect. reason=${event.payload.serviceId}")
    changeStateInternal(
        DISCONNECT, event,
        AncsError(state, STOP_REQUEST_FINISHED, event.payload.serviceId),
    )
}
