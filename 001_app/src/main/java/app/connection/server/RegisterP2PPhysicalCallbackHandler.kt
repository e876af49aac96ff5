/*
 * Registers a caller for physical-link callbacks over the stream path. handleStreamRequest parses
 * the request as InternalAgentClient, hands the agent and the caller's callback to the server's
 * routeService.registerPhysicalCallback, and replies with a serialized SealedResult. The plain,
 * bundle, extras-stream and event entry points do no work and return an empty byte array, so only
 * handleStreamRequest reaches the route service.
 */
package app.connection.server

import android.os.Bundle
import androidx.activity.SharedHelpers
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.StreamRequestHandler
import com.google.protobuf.AbstractMessageLite
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import logging.Logger2

/**
 * 注册P2P物理连接回调
 */
internal class RegisterP2PPhysicalCallbackHandler : StreamRequestHandler {
    override val method: String = "registerP2PPhysicalCallback"

    override suspend fun handleRequest(method: String, request: ByteArray?): ByteArray {
        return byteArrayOf()
    }

    override fun handleStreamRequestWithExtras(
        request: ByteArray?,
        extras: Bundle?,
        callback: (String?, ByteArray?) -> Boolean
    ): Any {
        // This returns an empty array even though the declared type is Any, like the other entry
        // points that do no work.
        return byteArrayOf()
    }

    override suspend fun handleStreamRequest(
        method: String,
        request: ByteArray?,
        callback: (String?, ByteArray?) -> Boolean
    ): ByteArray {
        // A null request yields an empty array. Any non-null request gets SUCCESS, because result
        // is a fixed success and nothing from registerPhysicalCallback feeds into it.
        return if (request != null) {
            val connectionServer = ServerHolder.server
            // Malformed bytes make parseFrom throw before anything is registered, and the
            // exception is not caught here.
            val agent = InternalAgentClient.parseFrom(request)
            // The callback is handed on unchanged. This handler keeps no reference to it and never
            // invokes it itself.
            connectionServer.routeService.registerPhysicalCallback(agent, callback)
            val result = Result.success(true)
            val channel = ChannelType.CONNECTION
            val sealedResult: AbstractMessageLite<*, *> = if (result.isSuccess) {
                Logger2.info("PTC.ConnResults onSuccess", "it: " + result.getOrNull())
                SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
            } else {
                val error = result.exceptionOrNull()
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

    override fun handleEventRequest(request: ByteArray?, callback: (String?, ByteArray?, Bundle?) -> Boolean): Any {
        return byteArrayOf()
    }
}
