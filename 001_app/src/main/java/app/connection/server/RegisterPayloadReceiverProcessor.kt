/*
 * Registers a client's payload listeners on the connection service. The stream request parses the
 * payload as InternalAgentClient and sets three listeners for data, state and file events, each
 * wrapping the same callback and given the method name. handleStream instead adds a
 * PayloadEventListener for a receiver that also takes a Bundle. Every entry point returns an empty
 * byte array, so results reach the client only through these callbacks.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.StreamRequestHandler
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.AgentClientUtils

internal class RegisterPayloadReceiverProcessor : StreamRequestHandler {
    override val method: String
        get() = "registerPayloadReceiver"

    /**
     * Plain and bundle requests register nothing.
     */
    override suspend fun handleRequest(requestId: String, data: ByteArray?): ByteArray {
        return byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(requestId: String, data: ByteArray?, bundle: Bundle?): ByteArray {
        return byteArrayOf()
    }

    override suspend fun handleStreamRequest(
        requestId: String,
        data: ByteArray?,
        callback: (String?, ByteArray) -> Boolean
    ): ByteArray {
        ConnectionLog.logConnectionInfoWithTag("DeviceConnectionServerImpl", "registerPayloadReceiver, process")
        // A null payload skips registration but still returns an empty array; a payload that fails
        // to parse throws out of the handler.
        data?.apply {
            val client = InternalAgentClient.parseFrom(this)

            ServerHolder.server.apply {
                ConnectionLog.logConnectionWarningWithTag(
                    tag = "DeviceConnectionServerImpl",
                    msg = "register service connection listener for client: $client"
                )
                connectionService.setDataListener(
                    AgentClientUtils.fromInternal(client),
                    AgentEventListener(method, callback)
                )

                ConnectionLog.logConnectionWarningWithTag(
                    tag = "DeviceConnectionServerImpl",
                    msg = "register stream listener for client: $client"
                )
                connectionService.setStateListener(
                    AgentClientUtils.fromInternal(client),
                    PayloadStatusListener(method, callback)
                )

                ConnectionLog.logConnectionWarningWithTag(
                    tag = "DeviceConnectionServerImpl",
                    msg = "register file listener for client: $client"
                )
                // FilePayloadListener takes the method name as its clientId, so its events reach
                // the callback with "registerPayloadReceiver" as the first argument.
                connectionService.setEventListener(
                    AgentClientUtils.fromInternal(client),
                    FilePayloadListener(method, callback)
                )
            }
        }
        return byteArrayOf()
    }

    /**
     * The bundle stream variant registers nothing.
     */
    override fun handleStreamRequest(
        data: ByteArray?,
        bundle: Bundle?,
        callback: (String?, ByteArray) -> Boolean
    ): ByteArray {
        return byteArrayOf()
    }

    override fun handleStream(
        data: ByteArray?,
        receiver: (String?, ByteArray, Bundle) -> Boolean
    ): ByteArray {
        // A null payload leaves nothing registered.
        data?.apply {
            InternalAgentClient.parseFrom(this).also { client ->
                ServerHolder.server.apply {
                    ConnectionLog.logConnectionWarningWithTag(
                        tag = "DeviceConnectionServerImpl",
                        msg = "register bundle receiver for client: $client"
                    )
                    connectionService.addListener(
                        AgentClientUtils.fromInternal(client),
                        PayloadEventListener(receiver, method)
                    )
                }
            }
        }
        return byteArrayOf()
    }
}
