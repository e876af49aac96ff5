/*
 * Adapts an OkHttp WebSocket to MessageSender, returning whether send queued the text.
 */
package net.jalvovia

import okhttp3.WebSocket

class WebSocketSender(
    private val webSocket: WebSocket
) : MessageSender {
    override fun send(message: String): Boolean = webSocket.send(message)
}
