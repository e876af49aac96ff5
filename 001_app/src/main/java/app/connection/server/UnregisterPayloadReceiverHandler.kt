/*
 * Handles unregisterPayloadReceiver by parsing the body as an InternalAgentClient, converting it
 * with AgentClientUtils and asking the server's connection service to release that agent. The
 * reply is always an empty array, whether or not anything was released.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog as PtcConnLog
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.AgentClientUtils

/**
 * 请求处理类：结束监听实体发送数据
 *
 */
internal class UnregisterPayloadReceiverHandler : RequestHandler {

    private val methodName = "unregisterPayloadReceiver"

    override val method: String get() = methodName

    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        // A null body skips the release entirely and still returns an empty reply.
        if (params != null) {
            val client = InternalAgentClient.parseFrom(params)
            val server = ServerHolder.server
            PtcConnLog.w("DeviceConnectionServerImpl",
                "unregister payload receiver for client: $client")
            val connectionService = server.getConnectionService()
            // The internal protobuf client has to be converted to the agent client type before the
            // connection service can release it.
            connectionService.releaseAgent(AgentClientUtils.fromInternal(client))
        }
        return byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(method: String?, params: ByteArray?, bundle: Bundle?): ByteArray =
        byteArrayOf()
}
