/*
 * Handles setRawConnectionPayload by writing the payload's bytes to an open raw channel. The
 * connection id in the RawConnectionPayload message selects the channel through the raw connection
 * manager. An unknown id becomes a ConnectionException that turns into an ERROR reply, and a
 * completed write becomes SUCCESS with no data. A null payload returns an empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import com.oplus.pantaconnect.agents.RawConnectionPayload
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionException
import logging.Logger2

internal class SetRawConnectionPayloadProcessor : RequestHandler {
    override val method: String = "setRawConnectionPayload"

    override suspend fun handleRequest(requestId: String, payload: ByteArray?): ByteArray {
        return payload?.let {
            val server = ServerHolder.server
            val rawPayload = RawConnectionPayload.parseFrom(it)
            ConnectionLog.logConnectionInfoWithTag("DeviceConnectionServerImpl", "sendRawConnectionPayload")
            // The manager comes from RawConnectionManagerLookup through a new lazy, so it is
            // resolved again on each request.
            val manager = lazy(RawConnectionManagerLookup.instance).value
            val connectionId = rawPayload.connectionId
            // A null result from getRawChannel is the only case reported through a failure reply.
            val connection = manager.getRawChannel(connectionId)
            val payloadResult: Result<Unit> = if (connection == null) {
                ConnectionLog.logConnectionErrorWithTag(
                    "DeviceConnectionServerImpl",
                    "cannot find raw connection id: " + rawPayload.connectionId
                )
                // The failure is wrapped in a Result instead of thrown, so it reaches the ERROR
                // branch below and the caller gets a reply rather than an exception.
                Result.failure(
                    ConnectionException(2, "cannot find raw connection id: " + rawPayload.connectionId)
                )
            } else {
                // This call is not wrapped in a Result. Anything write throws leaves the handler
                // instead of becoming an ERROR reply.
                connection.write(rawPayload.data.toByteArray())
                Result.success(Unit)
            }
            val channelType = ChannelType.CONNECTION
            val sealedResult = if (payloadResult.isSuccess) {
                Logger2.logTagged("PTC.ConnResults onSuccess", "it: ${payloadResult.getOrNull()}")
                SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
            } else {
                val error = payloadResult.exceptionOrNull()
                if (error != null) {
                    Logger2.logMessage("PTC.ConnResults onFailure")
                    // As in the other handlers, the ERROR builder already carries the CONNECTION
                    // channel's error code, and failureReply receives the missing-channel
                    // exception along with it.
                    androidx.activity.SharedHelpers.failureReply(
                        error,
                        channelType,
                        SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                            .setErrorCode(ErrorMapper.errorCodeOf(channelType))
                    )
                } else {
                    SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                }
            }
            return sealedResult.toByteArray()
        } ?: ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        requestId: String,
        bundle: ByteArray?,
        extras: Bundle?
    ): ByteArray {
        // Not supported
        return ByteArray(0)
    }
}
