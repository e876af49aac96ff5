/*
 * Handles closeConnection by parsing the payload as an InternalAgentClient and passing it with the
 * device id, a null id becoming an empty string, to the server's closeConnection. The reply is
 * serialized to bytes, and a null payload yields an empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.agents.InternalAgentClient

/**
 * 关闭连接处理器
 */
class CloseConnectionHandler : RequestHandler {
    override val method: String = "closeConnection"
    
    override suspend fun handleRequest(
        deviceId: String?,
        payload: ByteArray?
    ): ByteArray {
        return payload?.run {
            val dvd = deviceId ?: ""
            val agent = InternalAgentClient.parseFrom(this)
            ServerHolder.server.closeConnection(agent, dvd).toByteArray()
        } ?: ByteArray(0)
    }
    
    override suspend fun handleRequestWithBundle(
        deviceId: String?,
        payload: ByteArray?,
        bundle: Bundle?
    ): ByteArray { return ByteArray(0) }
}
