/*
 * Ends a share session over ShareOption.connection in one of two ways. If the link is up, it sends
 * a disconnect command frame and waits for the peer to close. If the link is already down, it
 * waits for a separate disconnect signal. Both waits are capped at 3000 ms and fall back to
 * connection.awaitReady(). The two CompletableDeferred signals complete only once, so one instance
 * serves a single disconnect; later waits return at once, or throw if the signal was cancelled.
 */
package nfc.share

import com.google.protobuf.ByteString
import app.card.CommandMessage
import app.card.Frame
import app.card.MessageHeader
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import app.logging.TaggedLogger
import peldato.connection.AgentListener

class ShareDisconnectProcessor(private val shareOption: ShareOption) {

    private val logger = TaggedLogger("NFC-Share", "ShareDisconnectProcessor")

    /**
     * Nothing in this class completes it; awaitDisconnect only waits on it and cancels it after a
     * timeout.
     */
    internal val disconnectSignal = CompletableDeferred<Boolean>()

    private val ackSignal = CompletableDeferred<Boolean>()
    /**
     * Completes ackSignal when the connection reports closing, which is the reply sendDisconnect
     * waits for.
     */
    private val disconnectCallback = object : AgentListener {
        override fun onConnectionClosed() {
            logger.warn("onConnectionClosed: ")
            ackSignal.complete(true)
        }
    }

    suspend fun awaitDisconnect() {
        logger.warn("awaitDisconnect: ")
        // wait up to 3s for the signal, cancel it on timeout
        val disconnect = withTimeoutOrNull(3000L) {
            disconnectSignal.await()
        }
        if (disconnect == null) {
            disconnectSignal.cancel()
        }
        logger.warn("awaitDisconnect, disconnect now")
        shareOption.connection.awaitReady()
    }

    suspend fun process(code: Int) {
        logger.warn("process code: $code")
        // Code 201 skips all disconnect handling and leaves the callback registration unchanged.
        if (code == 201) {
            logger.warnWithThrowable("connection error, ignore disconnect", null)
            return
        }
        // removeCallback registers the close listener (DefaultConnectionHandler logs it as
        // registerConnectionListener) so the peer's close answers the send; addCallback drops it after.
        shareOption.connection.removeCallback(disconnectCallback)
        if (shareOption.connection.isConnected()) {
            sendDisconnect(code)
        } else {
            awaitDisconnect()
        }
        shareOption.connection.addCallback(disconnectCallback)
    }

    private suspend fun sendDisconnect(code: Int) {
        logger.warn("sendDisconnect: code=$code")
        val disconnectMessage = Frame.newBuilder()
            .setHeader(
                MessageHeader.newBuilder()
                    .setVersion(0)
                    .setServiceType(0)
                    .setMsgType(255)
                    .setRole(NfcShareCache.role.ordinal)
                    .setPayloadType(3)
                    .setSessionId(shareOption.sessionId)
                    .build()
            )
            .setPayload(
                ByteString.copyFrom(
                    CommandMessage.newBuilder()
                        .setMsg("disconnect")
                        .setCode(code)
                        .setCmdTime(System.currentTimeMillis())
                        .build().toByteArray()
                )
            )
            .build()
        shareOption.connection.sendData(disconnectMessage.toByteArray())
        // Example: if the close arrives after 1 s, the result is true and no forced call is made;
        // if no close comes within 3000 ms, the signal is cancelled and false triggers
        // awaitReady().
        val disconnect = withTimeoutOrNull(3000L) {
            ackSignal.await()
        } ?: run {
            ackSignal.cancel()
            false
        }
        if (!disconnect) {
            logger.warn("wait disconnected timeout, force disconnect!")
            shareOption.connection.awaitReady()
        }
    }
}
