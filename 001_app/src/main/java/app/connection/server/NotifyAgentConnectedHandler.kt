/*
 * Handles the notice that an agent's channel is connected. The request is parsed as
 * InternalAgentClient and converted with AgentClientUtils. The code then follows the coordinator's
 * connection for that agent to the link's device info, and from there to the matching accessory in
 * the server's repository. Only when all three are found is the registry's RemoteResultWrapper
 * resolved and told about the accessory and the pair device. The Result is mapped to a serialized
 * SealedResult as in the other connection handlers, and null payloads or bundle requests return an
 * empty array.
 */
package app.connection.server

import android.os.Bundle
import androidx.activity.SharedHelpers
import app.di3.ServiceContainer
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import com.google.protobuf.AbstractMessageLite
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.AgentClientUtils
import connection.ConnectionException
import connection.connector.ConnectorType
import di.definition.DefinitionException
import logging.Logger2
import nfc5.RemoteResultWrapper

/**
 * 通知外协已连接
 */
internal class NotifyAgentConnectedHandler : RequestHandler {
    override val method: String = "notifyAgentConnected"

    override suspend fun handleRequest(method: String, request: ByteArray?): ByteArray {
        return if (request != null) {
            val connectionServer = ServerHolder.server
            val internalAgent = InternalAgentClient.parseFrom(request)
            // The whole parsed agent message is logged at warning level through its string form.
            ConnectionLog.logConnectionWarningWithTag(
                "DeviceConnectionServerImpl",
                "notifyChannelConnected: $internalAgent"
            )
            val agent = AgentClientUtils.fromInternal(internalAgent)
            // The coordinator lookup and the accessory lookup both use this one connector type, so
            // links of any other type are never found here.
            val connectorType = ConnectorType.SPP_INSECURE
            val agentLink = connectionServer.connectionCoordinator.findConnection(agent, connectorType)
            // Each missing link of agent -> pair device -> accessory ends in its own failure
            val result: Result<Unit> = if (agentLink == null) {
                ConnectionLog.logConnectionErrorWithTag(
                    "DeviceConnectionServerImpl",
                    "notifyChannelConnected: agentLink null"
                )
                Result.failure(ConnectionException(2, "null agentLink"))
            } else {
                val pairDevice = agentLink.getDeviceInfo()
                if (pairDevice == null) {
                    ConnectionLog.logConnectionErrorWithTag(
                        "DeviceConnectionServerImpl",
                        "notifyChannelConnected: pairDevice null"
                    )
                    Result.failure(ConnectionException(2, "null pairDevice"))
                } else {
                    // The accessory is looked up by the paired device's address taken from the
                    // link, not by any address in the request.
                    val accessory = connectionServer.accessoryRepository.findAccessory(connectorType, pairDevice.address)
                    if (accessory == null) {
                        ConnectionLog.logConnectionErrorWithTag(
                            "DeviceConnectionServerImpl",
                            "notifyChannelConnected: accessory null"
                        )
                        Result.failure(ConnectionException(2, "null accessory"))
                    } else {
                        // The wrapper is resolved only at this point, so a missing
                        // RemoteResultWrapper registration throws DefinitionException only for
                        // requests that reach this step.
                        val remoteResultWrapper = lazy {
                            ServiceContainer.context.registry.getOrNull(RemoteResultWrapper::class.java)
                                ?: throw DefinitionException("can not resolve class: " + RemoteResultWrapper::class.java.name)
                        }.value
                        // When no delegate is set, the notification is skipped and the request
                        // still reports success.
                        remoteResultWrapper.delegate?.notifyChannelConnected(accessory, pairDevice)
                        Result.success(Unit)
                    }
                }
            }
            val channel = ChannelType.CONNECTION
            val sealedResult: AbstractMessageLite<*, *> = if (result.isSuccess) {
                Logger2.info("PTC.ConnResults onSuccess", "it: " + result.getOrNull())
                SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
            } else {
                val error = result.exceptionOrNull()
                // Each null-link case reaches this branch with its own ConnectionException
                // message. The builder's error code comes from the channel and is the same for all
                // three.
                if (error != null) {
                    Logger2.error("PTC.ConnResults onFailure")
                    SharedHelpers.failureReply(
                        error,
                        channel,
                        SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                            .setErrorCode(ErrorMapper.errorCodeOf(channel))
                    )
                } else {
                    SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                }
            }
            sealedResult.toByteArray()
        } else {
            byteArrayOf()
        }
    }

    override suspend fun handleRequestWithBundle(method: String, request: ByteArray?, extras: Bundle?): ByteArray {
        return byteArrayOf()
    }
}
