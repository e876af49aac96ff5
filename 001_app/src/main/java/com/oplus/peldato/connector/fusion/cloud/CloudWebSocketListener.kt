/*
 * Adapts socket callbacks for a CloudWebSocket to a QuavaFenListener, marking the connector closed
 * when the socket closes and forwarding each incoming message as a parsed WsRequest.
 */
package com.oplus.peldato.connector.fusion.cloud

import cloudlink.ConnectionState
import com.google.gson.Gson
import app.logging2.ConnectionLog
import net.jalvovia.QuavaFenListener
import net.jalvovia.SocketCallback

class CloudWebSocketListener(
    private val connector: CloudWebSocket,
    private val listener: QuavaFenListener,
) : SocketCallback {

    override fun onClosed(code: Int, reason: String) {
        connector.connectionState = ConnectionState.STATE_CLOSED
        listener.onClosed(code, reason)
    }

    override fun onMessage(json: String) {
        val requestObj = try {
            Gson().fromJson(
                json, WsRequest::class.java
            )
        } catch (e: Exception) {
            ConnectionLog.logConnectionWarningTagged("WsRequest", "parseRequest failed, e:$e, json:$json")
            null
        }
        ConnectionLog.logConnectionInfoWithTag("CloudWebSocket-quavafen", "receive ws message, requestObj: $requestObj, json: $json")
        // A parse failure or missing fields forward empty strings, so the listener is called for
        // every message.
        listener.onMessage(requestObj?.sourceRemoteDeviceId ?: "", requestObj?.body ?: "")
    }
}
