/*
 * Handles a stop request while connecting. It logs the reason's service id, reports
 * ANCS_STOP_REQUEST_WHEN_CONNECTING and always moves the state machine to DISCONNECT.
 */
package ancs

import app.ancs2.AncsEventReporter
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog

class StopRequestSubscriber(private val stateMachine: AncsStateMachine) {

    suspend fun invoke(event: AncsEvent) {
        if (event !is StopRequestEvent) {
            return
        }

        val reqHashCode = event.hashCode()
        val reason = event.payload
        DiscLog.logError("AncsStateMachine", "[${stateMachine.state}][STOP_REQUEST($reqHashCode)] disconnect. reason=${reason.serviceId}")

        AncsEventReporter.captureConnectError(Result.failure<Unit>(ServiceException(ErrorCode2.ANCS_STOP_REQUEST_WHEN_CONNECTING)))
        // The service id is kept as the error detail, so the resulting AncsError shows which
        // service asked to stop.
        stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.state, AncsErrorCode.STOP_REQUEST_FINISHED, reason.serviceId))
    }
}
