/*
 * Handles the acceptPayload request by decoding the body as an InternalPayloadBuffer, passing it
 * to the shared server's acceptPayload and returning that reply serialized. The bundle variant
 * always answers with an empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.InternalPayloadBuffer

/**
 * 请求处理类：接收实体发送数据
 *
 */
internal class AcceptPayloadHandler : RequestHandler {

    private val methodName = "acceptPayload"

    override val method: String get() = methodName

    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        // A null body gets an empty reply and never reaches the server.
        if (params == null) {
            return byteArrayOf()
        }
        val buffer = InternalPayloadBuffer.parseFrom(params)
        val server = ServerHolder.server
        return server.acceptPayload(buffer).toByteArray()
    }

    override suspend fun handleRequestWithBundle(method: String?, params: ByteArray?, bundle: Bundle?): ByteArray =
        byteArrayOf()
}
