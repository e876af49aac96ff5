/*
 * Closes a compat SCP connection named in the request payload. The payload is parsed as a
 * CompatScpAgent, and its address bytes and connection id are looked up in the ChannelService
 * obtained through ConnectionServiceResolver2. A found connection is closed. The outcome becomes a
 * SealedResult: SUCCESS when closed, or an ERROR reply built by failureReply, with the error code
 * mapped from the CONNECTION channel, when nothing matches.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import com.google.protobuf.AbstractMessageLite
import com.oplus.pantaconnect.agents.CompatScpAgent
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import logging.Logger2
import connection.raw.ChannelService
import connection.ConnectionException
import util.AddressFormatter as ByteArrayFormatter

class CloseCompatScpHandler : RequestHandler {
    override val method: String = "closeCompatScpConnection"
    
    override suspend fun handleRequest(
        deviceId: String?,
        payload: ByteArray?
    ): ByteArray {
        // A null payload skips all work and answers with an empty array rather than an error
        // result.
        return payload?.let { bytes ->
            ServerHolder.server.run {
                // parseFrom throws InvalidProtocolBufferException on malformed bytes, and that
                // exception propagates to the caller.
                val agent = CompatScpAgent.parseFrom(bytes)
                ConnectionLog.d(
                    "DeviceConnectionServerImpl",
                    "closeCompatScpConnect: agent address: " +
                        "${ByteArrayFormatter.format(agent.agentAddress.toByteArray())},connection id: ${agent.connectionId}"
                )
                val channelService = lazy(ConnectionServiceResolver2).value as ChannelService
                val address = agent.agentAddress.toByteArray()
                val connectionId = agent.connectionId
                // A null result means no connection matches this id and address; it is reported as
                // ConnectionException code 2 inside the reply rather than thrown.
                val connection = channelService.findConnection(connectionId, address)
                val result: Result<Unit> = if (connection == null) {
                    ConnectionLog.e("DeviceConnectionServerImpl", "cannot find compat scp connection: $agent")
                    Result.failure(ConnectionException(2, "cannot find compat scp connection id: ${agent.connectionId}"))
                } else {
                    connection.close()
                    Result.success(Unit)
                }
                val channelType = ChannelType.CONNECTION
                val lite: AbstractMessageLite<*, *> = if (result.isSuccess) {
                    androidx.concurrent.futures.ResultLogHelpers.logAndNewResult("it: ", result.getOrNull(), "PTC.ConnResults onSuccess")
                        .setResultCode(ResultCode.SUCCESS).build()
                } else {
                    val e = result.exceptionOrNull()
                    if (e != null) {
                        Logger2.loge("PTC.ConnResults onFailure")
                        androidx.activity.SharedHelpers.failureReply(e, channelType, SealedResult.newBuilder().setResultCode(ResultCode.ERROR).run {
                            setErrorCode(ErrorMapper.toErrorCode(channelType))
                        })
                    } else {
                        SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                    }
                }
                lite.toByteArray()
            }
        } ?: ByteArray(0)
    }
    
    /**
     * The bundle variant returns an empty array without reading its arguments.
     */
    override suspend fun handleRequestWithBundle(
        deviceId: String?,
        payload: ByteArray?,
        bundle: Bundle?
    ): ByteArray { return ByteArray(0) }
}
