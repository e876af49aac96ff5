/*
 * Closes a raw connection by id. The request is parsed as InternalRawConnection,
 * RawConnectionManagerProxy is resolved from the service registry, and the outcome of its
 * delegate's closeConnection is mapped to a serialized SealedResult. Success gives SUCCESS. A
 * failure carrying an exception gives the ERROR reply from SharedHelpers.failureReply, with the
 * CONNECTION channel's error code. A null payload or a bundle request returns an empty array.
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
import com.oplus.pantaconnect.agents.InternalRawConnection
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.raw.RawConnectionManagerProxy
import di.definition.DefinitionException
import logging.Logger2

/**
 * 关闭原生连接
 */
internal class CloseRawConnectionHandler : RequestHandler {
    override val method: String = "closeRawConnection"

    override suspend fun handleRequest(method: String, request: ByteArray?): ByteArray {
        return if (request != null) {
            val rawConnection = InternalRawConnection.parseFrom(request)
            ConnectionLog.logConnectionWarningWithTag("DeviceConnectionServerImpl", "closeRawConnection")
            // Reading .value at once makes the lazy wrapper resolve immediately. A missing
            // registration therefore throws DefinitionException out of handleRequest before any
            // close is attempted.
            val rawConnectionManager = lazy {
                ServiceContainer.context.registry.getOrNull(RawConnectionManagerProxy::class.java)
                    ?: throw DefinitionException("can not resolve class: " + RawConnectionManagerProxy::class.java.name)
            }.value
            // Only the connectionId from the request is used; no other field of
            // InternalRawConnection is read here.
            val result = rawConnectionManager.delegate.closeConnection(rawConnection.connectionId)
            val channel = ChannelType.CONNECTION
            val sealedResult: AbstractMessageLite<*, *> = if (result.isSuccess) {
                // The success value from closeConnection is appended to the log text as it stands.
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
}
