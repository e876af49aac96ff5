/*
 * Handles a connecting-timeout event for the state machine. It ignores other event types, and
 * timeouts whose token value differs from the id of the connection now in progress, so a late
 * timeout from an earlier attempt cannot end a newer one. A matching timeout is logged, reported
 * as ANCS_CONNECTING_TIMEOUT and moves the machine to DISCONNECT.
 */
package ancs

import app.ancs2.AncsEventReporter
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog

class ConnectingTimeoutSubscriber(private val stateMachine: AncsStateMachine) {

    suspend fun invoke(event: AncsEvent) {
        if (event !is ConnectingTimeoutEvent) {
            return
        }

        val reqHashCode = event.hashCode()
        val timeoutConnectionId = event.payload.value
        // Only a timeout of the connection currently in progress is handled
        if (timeoutConnectionId != stateMachine.connectingInfo?.connectionId) {
            return
        }

        DiscLog.logError("AncsStateMachine", "[${stateMachine.state}][CONNECTING_TIMEOUT($reqHashCode)] timeoutConnectionId=$timeoutConnectionId")

        AncsEventReporter.captureConnectError(Result.failure<Unit>(ServiceException(ErrorCode2.ANCS_CONNECTING_TIMEOUT)))
        // The origin state is read before the change, so the error records the state that the
        // timeout interrupted.
        stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.state, AncsErrorCode.CONNECTING_TIMEOUT))
    }
}
