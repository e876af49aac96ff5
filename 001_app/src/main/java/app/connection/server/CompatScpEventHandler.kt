/*
 * Registers an error callback on an existing compat SCP connection named by a serialized
 * CompatScpAgent, then replies with a serialized SealedResult. Only handleStreamRequest does work.
 * The other entry points, and a null payload, return an empty array. The connection is looked up
 * through the ChannelService delegate by connection id plus agent address. The callback is wrapped
 * together with this handler's method name, so the caller's callback is tied to the
 * "registerCompatScpConnectionEvent" key.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.StreamRequestHandler
import app.hex.bytesToHex
import app.codec.lazyInit
import app.logging2.connectionError
import app.logging2.connectionInfo
import logging.Logger2
import com.oplus.pantaconnect.agents.CompatScpAgent
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionException
import connection.raw.ChannelService

class CompatScpEventHandler : StreamRequestHandler {
    override val method: String = "registerCompatScpConnectionEvent"

    override suspend fun handleRequest(name: String, data: ByteArray?): ByteArray {
        return byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(
        name: String,
        data: ByteArray?,
        bundle: Bundle?
    ): ByteArray {
        return byteArrayOf()
    }

    override suspend fun handleStreamRequest(
        name: String?,
        data: ByteArray?, callback: Function2<String, ByteArray?, Boolean>
    ): ByteArray {
        // A null payload gives an empty array rather than a SealedResult.
        data?.let { bytes ->
            val server = ServerHolder.server
            // Protobuf parseFrom throws on malformed bytes, and nothing in this method catches it.
            val agent = CompatScpAgent.parseFrom(bytes)
            connectionInfo("DeviceConnectionServerImpl", "registerCompatScpConnectionEvent: agent address:${bytesToHex(agent.agentAddress.toByteArray())}" +
                    ",connection id:${agent.connectionId}")
            val connectionService = (lazyInit(CompatConnectionServiceResolver).value as ChannelService).delegate
            // A connection is found only when both the id and the address bytes match. A miss
            // turns into a failed Result, not an exception.
            val connection = connectionService.findConnection(
                agent.connectionId,
                agent.agentAddress.toByteArray(),
            )
            val result: Result<Unit> = if (connection == null) {
                connectionError("DeviceConnectionServerImpl", "cannot find compat scp connection: $agent")
                Result.failure(
                    ConnectionException(
                        2,
                        "cannot find compat scp connection id: ${agent.connectionId}"
                    )
                )
            } else {
                // The error handler is installed before the reply is built, so it is in place by
                // the time the caller sees SUCCESS.
                connection.setErrorHandler(CompatScpErrorEventLambda(method, callback))
                Result.success(Unit)
            }
            val errorChannel = ChannelType.CONNECTION
            // Success maps to SUCCESS. A failure maps to ERROR with an error code derived only
            // from ChannelType.CONNECTION, so the code 2 inside the ConnectionException never
            // reaches the reply.
            val sealedResult = if (result.isSuccess) {
                Logger2.info("PTC.ConnResults onSuccess", "it: ${result.getOrNull()}")
                SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
            } else if (result.exceptionOrNull() != null) {
                Logger2.error("PTC.ConnResults onFailure")
                SealedResult.newBuilder()
                    .setResultCode(ResultCode.ERROR)
                    .setErrorCode(ErrorMapper.toErrorCode(errorChannel))
                    .build()
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
            return sealedResult.toByteArray()
        }
        return byteArrayOf()
    }

    override fun handleBundleRequest(
        data: ByteArray?,
        bundle: Bundle?,
        callback: Function2<String, ByteArray?, Unit>?
    ): ByteArray? {
        return byteArrayOf()
    }


    override fun handleBundleStream(data: ByteArray?, callback: Function3<String, ByteArray?, Bundle?, Unit>?): ByteArray? {
        return byteArrayOf()
    }

}
