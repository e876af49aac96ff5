/*
 * Handles a stop request in the virtual state by moving the machine to DISCONNECT with
 * STOP_REQUEST_FINISHED, recording the payload's serviceId as the reason.
 */
package ancs

import ancs.AncsErrorCode.STOP_REQUEST_FINISHED
import ancs.AncsState.DISCONNECT
import app.log5.DiscLog

internal suspend fun AncsStateMachine.handleVirtualStopRequest(event: AncsEvent) {
    if (event !is StopRequestEvent) return
    val serviceId = event.payload.serviceId
    DiscLog.logInfoWithTag("AncsStateMachine", "[$state][STOP_REQUEST(${event.hashCode()})] disconnect. reason=$serviceId")
    changeStateInternal(
        DISCONNECT, event,
        AncsError(state, STOP_REQUEST_FINISHED, serviceId),
    )
}
