/*
 * Handles startPair by parsing ConnectParams from the payload and passing them to the shared
 * server's cancelConnection. It returns that call's serialized reply, and a null payload yields an
 * empty array.
 */
package app.connection.server

import com.oplus.pantaconnect.agents.ConnectParams
import app.dispatch.RequestHandler
import android.os.Bundle

class StartPairProcessor : RequestHandler {
    override val method = "startPair"
    override suspend fun handleRequest(methodName: String, payload: ByteArray?): ByteArray {
        if (payload == null) {
            return byteArrayOf()
        }

        // parseFrom throws InvalidProtocolBufferException on malformed bytes, and that exception
        // propagates to the caller.
        val connectParams = ConnectParams.parseFrom(payload)
        // 复用 deviceConnectionServer 实现
        return ServerHolder.server.cancelConnection(connectParams).toByteArray()
    }

    override suspend fun handleRequestWithBundle(methodName: String, payload: ByteArray?, extras: Bundle?): ByteArray {
        return byteArrayOf()
    }
}
