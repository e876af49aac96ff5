/*
 * Handles an UNBIND_REQUEST event. It passes the device id and reason carried by the event,
 * together with the duid fetched from the register repository, to the owner's requestUnbind. Any
 * other event type is ignored.
 */
package ancs

import app.log5.DiscLog

class DisconnectStateSubscribeAction(
    private val owner: AncsStateMachine
) {
    suspend operator fun invoke(request: AncsEvent) {
        when (request) {
            is UnbindRequestEvent -> {
                val requestCode = request.hashCode()
                val (unbindProtocolDeviceId, reason) = request.deviceIdPair
                // A null duid is replaced by an empty string, so requestUnbind always receives a
                // non-null context.
                val accountId: String = owner.registerRepository.fetchDuidAsync() ?: ""
                DiscLog.logErrorWithTag(
                    "AncsStateMachine",
                    "[${owner.state}][UNBIND_REQUEST($requestCode)] unbindProtocolDeviceId=${unbindProtocolDeviceId.displayId}, reason=$reason"
                )
                owner.requestUnbind(
                    context = accountId,
                    device = unbindProtocolDeviceId,
                    event = request,
                    desc = reason
                )
            }
        }
    }
}
