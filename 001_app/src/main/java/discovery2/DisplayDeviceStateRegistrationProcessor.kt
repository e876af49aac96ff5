/*
 * Registers a client's callback for display device state changes on the shared discovery server.
 * Only the first client registers a DisplayDeviceListener with the agent manager; later clients
 * are only added to the callback map. The answer is a serialized SealedResult, or an empty array
 * when no request bytes arrive.
 */
package discovery2

import app.dispatch.ChannelType
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.AgentClientUtils

class DisplayDeviceStateRegistrationProcessor :  StreamRequestHandler {
    private val methodName = "registerDisplayDeviceStateListener"

    override val method: String get() {
        return methodName
    }

    /**
     * The plain request form does nothing and returns an empty array; all work is done in the
     * streaming form.
     */
    override suspend fun handleRequest(method: String, bytes: ByteArray?): ByteArray {
        return byteArrayOf()
    }

    override suspend fun handleStreamRequest(
        method: String,
        bytes: ByteArray?,
        callback: Function2<String, ByteArray, Boolean>?
    ): ByteArray {
        return bytes?.let {
            // Malformed bytes make protobuf parsing throw, and nothing here catches it.
            val client = InternalAgentClient.parseFrom(bytes)
            val server = DiscoveryServerHolder.server
            // Inside run, the map, agentManager and this all refer to the server, so the listener
            // receives the server itself.
            server.run {
                DispatcherLog.LOG.info("registerDisplayDeviceStateListener: client=$client")
                val clientKey = AgentClientUtils.toKey(AgentClientUtils.fromInternal(client))
                // The device state listener is only registered for the first client
                val result = if (displayDeviceChangedResponseMap.isEmpty()) {
                    // The callback is stored before registration is attempted, so it stays in the
                    // map even if registration fails.
                    displayDeviceChangedResponseMap[clientKey] = callback
                    DispatcherLog.LOG.info("registerDisplayDeviceStateListener: displayDeviceChangedResponseMap isEmpty, clientKeys:${displayDeviceChangedResponseMap.keys}")
                    agentManager.registerDisplayDeviceStateListener(DisplayDeviceListener(this))
                        .setOnSuccess {
                            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
                        }
                        .catchWithCode(ChannelType.DISCOVERY) {
                            SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                                .setErrorCode(it)
                        }
                        .finallyDo {}
                } else {
                    // A client key that is already present has its callback replaced, which keeps
                    // one callback per client.
                    displayDeviceChangedResponseMap[clientKey] = callback
                    DispatcherLog.LOG.info("registerDisplayDeviceStateListener: displayDeviceChangedResponseMap, clientKeys:${displayDeviceChangedResponseMap.keys}")
                    SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
                }
                result.toByteArray()
            }
        } ?: byteArrayOf()
    }
}
