/*
 * Attaches a listener to a raw channel named by a serialized InternalRawConnection, then replies
 * with a serialized SealedResult. The listener forwards bytes arriving on the channel to the
 * caller's stream callback. The channel comes from the RawConnectionManagerProxy delegate and is
 * looked up by connection id alone. Only handleStreamRequest acts. The other entry points, and a
 * null payload, give an empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.StreamRequestHandler
import app.codec.lazyInit
import app.logging2.connectionError
import app.logging2.connectionWarning
import logging.Logger2
import com.oplus.pantaconnect.agents.InternalRawConnection
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.ConnectionException
import connection.raw.RawConnectionManagerProxy as RawConnectionManagerImpl

class RawConnectionPayloadHandler : StreamRequestHandler {

    override val method: String = "registerRawConnectionPayloadReceiver"

    override suspend fun handleRequest(name: String, data: ByteArray?): ByteArray {
        return byteArrayOf()
    }

    override suspend fun handleRequestWithBundle(name: String, data: ByteArray?, bundle: Bundle?): ByteArray {
        return byteArrayOf()
    }

    override suspend fun handleStreamRequest(
        name: String?,
        data: ByteArray?, callback: Function2<String, ByteArray?, Boolean>
    ): ByteArray {
        data?.let { bytes ->
            val server = ServerHolder.server
            // Malformed bytes make protobuf parseFrom throw, and the exception is not caught here.
            val agent = InternalRawConnection.parseFrom(bytes)
            connectionWarning("DeviceConnectionServerImpl", "registerRawConnectionPayloadReceiver")
            val rawConnectinoManager = (lazyInit(RawConnectionManagerProvider).value as RawConnectionManagerImpl).delegate
            // A null channel means no raw channel with that id is known. It becomes a failed
            // Result carrying code 2, and the message embeds the whole agent rather than just its
            // id.
            val rawChannel = rawConnectinoManager.getRawChannel(agent.connectionId)
            val result: Result<Unit> = if (rawChannel == null) {
                connectionError("DeviceConnectionServerImpl", "cannot find raw connection: $agent")
                Result.failure(
                    ConnectionException(
                        2,
                        "cannot find raw connection id: $agent"
                    )
                )
            } else {
                // The listener wraps each byte array it is invoked with into a BYTES
                // RawConnectionPayload. It hands the result to callback, keyed by this handler's
                // method name.
                rawChannel.setListener(RawPayloadForwardCoroutine(method, callback))
                Result.success(Unit)
            }
            val errorChannel = ChannelType.CONNECTION
            // A failure becomes ERROR with an error code taken from ChannelType.CONNECTION only,
            // so the exception's code 2 is not sent back.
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
