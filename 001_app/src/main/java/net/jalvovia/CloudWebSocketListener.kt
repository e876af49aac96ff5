/*
 * Bridges OkHttp WebSocket callbacks to a suspended coroutine and a SocketCallback. The
 * continuation receives the result of connecting: a WebSocketSender wrapping the socket on open,
 * or a failure if the socket fails first. After that, text messages and closures are forwarded to
 * the SocketCallback, while binary messages are only logged.
 */
package net.jalvovia

import account3.MissingCryptoDelegateException
import logging.Logger2
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

internal class CloudWebSocketListener(private val listener: SocketCallback, private val continuation: CancellableContinuation<Result<MessageSender>>) : WebSocketListener() {

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        super.onClosed(webSocket, code, reason)
        Logger2.debug(
            "TapHttpCore-ws-quavafen",
            "websocket onClosed"
        )
        listener.onClosed(code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        super.onFailure(webSocket, t, response)
        Logger2.debug(
            "TapHttpCore-ws-quavafen",
            "websocket onFailure, response:$response"
        )
        // A failure before the socket opens goes only to the continuation; a failure after
        // that is reported through SocketCallback.onClosed as an abnormal closure.
        if (continuation.isActive) {
            // The outer Result.success is the continuation's own resume value; the inner failure
            // is what the awaiting caller receives as its Result<MessageSender>.
            continuation.resumeWith(Result.success(Result.failure(MissingCryptoDelegateException("websocket create failed."))))
        } else {
            listener.onClosed(1006, t.message ?: "websocket failure")
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        super.onMessage(webSocket, text)
        Logger2.debug(
            "TapHttpCore-ws-quavafen",
            "websocket onMessage, text:$text"
        )
        listener.onMessage(text)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        super.onOpen(webSocket, response)
        Logger2.debug(
            "TapHttpCore-ws-quavafen",
            "websocket onOpen"
        )
        // Once resumed here the continuation is no longer active, so a later onFailure takes the
        // onClosed branch instead.
        continuation.resumeWith(Result.success(Result.success(WebSocketSender(webSocket))))
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        super.onMessage(webSocket, bytes)
        // Binary frames stop here, since SocketCallback accepts only text.
        Logger2.debug(
            "TapHttpCore-ws-quavafen",
            "websocket onMessage, bytes:" + bytes.toByteArray()
        )
    }
}
