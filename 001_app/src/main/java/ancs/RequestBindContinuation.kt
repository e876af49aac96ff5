/*
 * Passes a bind request to the state machine's requestBindInternal with the hex device id and the
 * tag requestBind. It then logs the returned message at error level, tagged with the request's
 * event type and requestId.
 */
package ancs

import app.contract.ProtocolDeviceId
import app.log5.DiscLog

class RequestBindContinuation(
    private val stateMachine: AncsStateMachine,
    private val address: String,
    private val deviceInfo: ProtocolDeviceId,
    private val connectionId: String,
    private val request: AncsEvent,
    private val requestId: Int,
) {
    suspend operator fun invoke() {
        val deviceId: String = deviceInfo.deviceIdHex
        val errorMessage: String = stateMachine.requestBindInternal(
            address,
            deviceId,
            connectionId,
            "requestBind"
        )

        DiscLog.e(
            "AncsStateMachine",
            "[${stateMachine.state}][${request.eventType}($requestId)] $errorMessage"
        )
    }
}
