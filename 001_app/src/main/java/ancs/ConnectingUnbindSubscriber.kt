/*
 * Handles an unbind request that arrives while connecting. The unbind itself is always requested
 * first, whatever device is being connected. Only afterwards is the current consumer checked. The
 * attempt is abandoned to DISCONNECT when there is no consumer, or when the consumer's protocol
 * device id equals the one being unbound. An unbind for another device leaves the connection
 * running.
 */
package ancs

import app.ancs2.AncsEventReporter
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.log5.DiscLog

class ConnectingUnbindSubscriber(private val stateMachine: AncsStateMachine) {

    suspend fun invoke(event: AncsEvent) {
        if (event !is UnbindRequestEvent) {
            return
        }

        val reqHashCode = event.hashCode()
        val (unbindProtocolDeviceId, unbindOption) = event.deviceIdPair
        DiscLog.logError("AncsStateMachine", "[${stateMachine.state}][UNBIND_REQUEST($reqHashCode)] unbindProtocolDeviceId=${unbindProtocolDeviceId.displayId}, reason=${unbindOption}")

        // A missing DUID becomes an empty string, so requestUnbind still runs.
        val duid = stateMachine.registerRepository.fetchDuidAsync().orEmpty()
        stateMachine.requestUnbind(duid, unbindProtocolDeviceId, event, unbindOption)

        val notificationConsumer = stateMachine.currentConsumer
        if (notificationConsumer == null) {
            DiscLog.reportErrorWithTag("AncsStateMachine", "[${stateMachine.state}][UNBIND_REQUEST($reqHashCode)] but notificationConsumer is null")
            AncsEventReporter.captureConnectError(Result.failure<Unit>(ServiceException(ErrorCode2.ANCS_UNBIND_WHEN_CONNECTING)))
            // The event type name goes into the error detail to show which request found no
            // consumer.
            stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.state, AncsErrorCode.ANCS_CONSUMER_IS_NULL, event.eventType.name))
            return
        }

        DiscLog.logError("AncsStateMachine", "[${stateMachine.state}][UNBIND_REQUEST($reqHashCode)] unbindProtocolDeviceId=${unbindProtocolDeviceId.displayId}, protocolDeviceId=${notificationConsumer.protocolDeviceId.displayId}")
        // Example: unbinding device A while the consumer serves device B returns here and leaves
        // the state unchanged, even though the unbind was already requested above.
        if (unbindProtocolDeviceId != notificationConsumer.protocolDeviceId) {
            return
        }

        // The same error code as the null-consumer case is reported, but the AncsError code
        // differs, which separates the two outcomes.
        AncsEventReporter.captureConnectError(Result.failure<Unit>(ServiceException(ErrorCode2.ANCS_UNBIND_WHEN_CONNECTING)))
        stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.state, AncsErrorCode.UNBIND_REQUEST_FINISHED))
    }
}
