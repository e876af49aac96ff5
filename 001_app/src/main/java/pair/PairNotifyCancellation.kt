/*
 * Runs a pairing cancellation handshake over a Connector2 link. One side sends a notify-cancel
 * packet holding a reason code and the peer's resolvable name, and the other side answers with a
 * confirm packet. The listener registered at construction reads each payload's type byte and
 * routes it to onPeerNotifyCancel or onCancelConfirmed. A CompletableDeferred holds the outcome
 * the sender waits on: a matching confirm, a link error or a failed confirm build. After the wait,
 * the listener is stopped and the connection closed.
 */
package pair

import androidx.annotation.VisibleForTesting
import packet.parseByteArrayPacket
import app.codec.sendPairPayload
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import app.pair.error.PairAuthError
import app.pair.error.PairMessageError
import app.pair.error.PairSetupError
import app.pair.error.ResolvableNameError
import app.proto.PantaUtils
import connection.ConnectionException
import connection.connector.Connector2
import connection.connector.Payload
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import logging2.LogLevel2
import pair2.DeviceRole
import pair2.PairChannel
import pair2.PairRequest

internal class PairNotifyCancellation(
    private val connection: Connector2,
    private val role: DeviceRole,
    private val session: PairRequest,
    private val onFailure: (Throwable) -> Unit
) {
    /**
     * Only the first complete call takes effect, so later results from the listener are ignored
     * once an outcome is set.
     */
    private val scope = CompletableDeferred<Result<Boolean>>()
    private val listener = defineNotifyListener()
    /**
     * Blocks a second send while one is pending; a matching confirm resets it.
     */
    private var sent = false

    /** Cleared by unRegisterPayloadReceiver: the listener then drops what the link still hands it. */
    @Volatile
    private var listening = true

    init {
        // Registration happens at construction, so packets from the peer are handled even before
        // any cancel is sent.
        connection.observePayloads(listener)
    }

    internal suspend fun sendNotifyCancelPacketAndCloseConnection(cause: Exception): Result<Boolean> {
        val scope = scope
        // Sends at most once, returning success(false) if an outcome already exists or a packet
        // was already sent.
        if (!scope.isCompleted && !scope.isCancelled && sent.not()) {
            ConnectionLog.logConnectionInfoWithTag(
                "PairNotifyCancellation",
                "sendNotifyCancelPacket, deviceName= ${session.remoteDevice.deviceName}"
            )

            val payload = try {
                buildCancelNotify(cause)
            } catch (e: ResolvableNameError) {
                // Nothing is sent and the connection stays open when the remote name cannot be
                // resolved.
                return Result.failure(e)
            }
            sendPayload(payload)
            sent = true
            // Waits up to 3000 ms for the deferred to complete.
            return withTimeoutOrNull(NOTIFY_CANCEL_CONFIRM_TIMEOUT_MS) {
                scope.await()
            }.also {
                connection.unRegisterPayloadReceiver(listener)
                connection.close()
            } ?: Result.failure(PairMessageError(3, 1))
        } else {
            ConnectionLog.logConnectionInfoWithTag(
                "PairNotifyCancellation",
                "already send notify cancel, return."
            )

            return Result.success(false)
        }
    }

    @VisibleForTesting
    @Throws(PairAuthError::class)
    fun onCancelConfirmed(payload: Payload) {
        val data = payload.data
        // Rejects an empty body before any name comparison.
        if (data.isEmpty()) throw PairAuthError(3, 6)
        val name = data.copyOfRange(0, data.size)
        // Compares against the local device name, or the empty string when the spec is null. A
        // packet naming another device is ignored.
        if (PantaUtils.matchResolvableDeviceName(
                session.localDevice.device.spec?.deviceName ?: "",
                name
            )
        ) {
            scope.complete(Result.success(true))
            sent = false
        }
    }

    @VisibleForTesting
    @Throws(PairAuthError::class)
    fun onPeerNotifyCancel(packet: Payload) {
        val data = packet.data
        // Requires at least two bytes, one code byte plus a name. For example, a one-byte body
        // gives 0 and throws.
        if (data.size - 1 <= 0) throw PairAuthError(3, 6)
        val code = data.copyOfRange(0, 1)
        val name = data.copyOfRange(1, data.size)
        if (PantaUtils.matchResolvableDeviceName(
                session.localDevice.device.spec?.deviceName ?: "",
                name
            )
        ) {
            // Maps the code byte to its NotifyCancelCode error, falling back to PairSetupError(3,
            // 2) for unknown codes.
            val exception = NotifyCancelCode.values()
                .firstOrNull { code[0] == it.code }
                ?.error
                ?: PairSetupError(3, 2)
            ConnectionLog.logConnectionErrorWithTag(
                "PairNotifyCancellation",
                "Received peer notify cancel message! code is ${code.contentToString()}, " +
                        "original exception: code= ${exception.code}, msg= ${exception.message}"
            )

            ConnectionLog.logConnectionInfoWithTag(
                "PairNotifyCancellation",
                "sendNotifyCancelConfirmPacket, deviceName= ${session.remoteDevice.deviceName}"
            )

            try {
                sendPayload(buildCancelNotifyConfirm())
            } catch (e: ResolvableNameError) {
                // A confirm that cannot be built fails the deferred, but onFailure below still
                // runs.
                scope.complete(Result.failure(e))
            }

            // Only the provider stops listening after answering a peer cancel.
            if (role == DeviceRole.PROVIDER) {
                connection.unRegisterPayloadReceiver(listener)
            }
            onFailure(exception)
        }
    }

    private fun defineNotifyListener(): (Payload) -> Unit = listener@{ payload: Payload ->
        if (!listening) return@listener
        try {
            // The first byte of the payload carries the message type.
            val data = payload.data
            var messageType: Byte = 0
            // An empty payload is logged and leaves the type at 0, which matches neither message
            // type, so it is dropped.
            if (data.lastIndex < 0) {
                ServiceContainer.logger.log(LogLevel2.ERROR, "ByteArrayParser", "index byte out of range.")
            } else {
                messageType = data[0]
            }
            when (messageType) {
                MESSAGE_TYPE_NOTIFY_CANCEL -> {
                    onPeerNotifyCancel(parseByteArrayPacket(payload))
                }

                MESSAGE_TYPE_NOTIFY_CANCEL_CONFIRM -> {
                    onCancelConfirmed(parseByteArrayPacket(payload))
                }

                else -> {
                    // Nothing
                }
            }
        } catch (e: ConnectionException) {
            // Link errors raised while parsing or answering end the handshake with a failure.
            scope.complete(Result.failure(e))
        }
    }

    private fun sendPayload(payload: Payload) {
        try {
            // Send errors are only logged, so callers proceed as if the packet went out.
            connection.sendPairPayload(payload)
        } catch (e: ConnectionException) {
            ConnectionLog.logConnectionErrorWithThrowable(
                "PairNotifyCancellation",
                "send pair payload error",
                e
            )
        }
    }

    private fun buildCancelNotifyConfirm(): Payload {
        val address = PantaUtils.buildResolvableDeviceName(session.remoteDevice.deviceName)
        if (address.isEmpty()) {
            ConnectionLog.logConnectionWarningTagged(
                "NotifyCancelConfirmPacket",
                "messageType invalid: $MESSAGE_TYPE_NOTIFY_CANCEL_CONFIRM"
            )
            throw ResolvableNameError()
        }
        // The body is the remote device's resolvable name alone, with no code byte.
        return Payload(
            MESSAGE_TYPE_NOTIFY_CANCEL_CONFIRM,
            address
        )
    }

    private fun buildCancelNotify(cause: Exception): Payload {
        // A PairChannel cause is sent as the NotifyCancelCode whose error code equals its own; any
        // other cause, or an unmatched code, uses the default code.
        val code = if (cause is PairChannel) {
            NotifyCancelCode.values()
                .firstOrNull { it.error.code == cause.code }
                ?.code
                ?: NotifyCancelCode.CODE_NOTIFY_CANCEL_DEFAULT.code
        } else {
            NotifyCancelCode.CODE_NOTIFY_CANCEL_DEFAULT.code
        }

        val codeBytes = byteArrayOf(code)
        val address = PantaUtils.buildResolvableDeviceName(session.remoteDevice.deviceName)
        if (address.isEmpty()) {
            ConnectionLog.logConnectionWarningTagged(
                "NotifyCancelPacket",
                "messageType invalid: $MESSAGE_TYPE_NOTIFY_CANCEL"
            )
            throw ResolvableNameError()
        }
        // The body is one code byte followed by the name, so a name of n bytes gives n + 1 bytes.
        return Payload(
            MESSAGE_TYPE_NOTIFY_CANCEL,
            codeBytes + address
        )
    }

    /**
     * Connector2 has no removal, and its links differ (one receiver swapped, a list, or a read loop
     * per call), so the listener is stopped rather than taken off the link.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun Connector2.unRegisterPayloadReceiver(receiver: (Payload) -> Unit) {
        listening = false
    }

    private companion object {
        const val MESSAGE_TYPE_NOTIFY_CANCEL: Byte = 37
        const val MESSAGE_TYPE_NOTIFY_CANCEL_CONFIRM: Byte = 38
        const val NOTIFY_CANCEL_CONFIRM_TIMEOUT_MS = 3000L
    }
}
