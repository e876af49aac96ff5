/*
 * Serves acceptCompatAccessory: a non-null payload is parsed as ConnectAccessoryParam and handed
 * to the shared server's acceptCompatAccessory, and that call's reply is serialized back.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.ConnectAccessoryParam

/**
 * 兼容SCP的接受accessory连接
 */
internal class AcceptCompatAccessoryHandler : RequestHandler {
    override val method: String = "acceptCompatAccessory"

    override suspend fun handleRequest(method: String, request: ByteArray?): ByteArray {
        return if (request != null) {
            val connectionServer = ServerHolder.server
            // Malformed bytes make parseFrom throw, and nothing here catches it, so the exception
            // leaves handleRequest.
            val param = ConnectAccessoryParam.parseFrom(request)
            connectionServer.acceptCompatAccessory(param).toByteArray()
        } else {
            byteArrayOf()
        }
    }

    override suspend fun handleRequestWithBundle(method: String, request: ByteArray?, extras: Bundle?): ByteArray {
        return byteArrayOf()
    }
}
