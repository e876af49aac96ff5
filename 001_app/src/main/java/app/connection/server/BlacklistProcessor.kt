/*
 * Answers the getBlacklist request with the blacklist held by the shared server's blacklist store.
 * The blacklist is logged, then wrapped as text in a protobuf StringValue inside a serialized
 * SealedResult marked SUCCESS. The caller must decode the data field as a StringValue, not as raw
 * bytes. It gets the toString form of whatever the store returns rather than structured entries.
 * The payload is not read, and the bundle variant returns an empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import logging.Logger2
import app.logging2.ConnectionLog
import com.google.protobuf.AbstractMessageLite
import com.google.protobuf.ByteString
import com.google.protobuf.StringValue
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

class BlacklistProcessor : RequestHandler {
    override val method = "getBlacklist"
    override suspend fun handleRequest(methodName: String, payload: ByteArray?): ByteArray {
        // The blacklist is read through ServerHolder, so every call sees the same server instance
        // and its current store contents.
        val blacklist = ServerHolder.server.blacklistStore().getBlacklist()
        ConnectionLog.i("DeviceConnectionServerImpl", "getBlacklist blacklist: $blacklist")
        val result = Result.success(blacklist)
        val channelType = ChannelType.CONNECTION
        val sealedResult: AbstractMessageLite<*, *> = if (result.isSuccess) {
            val data = result.getOrThrow()
            Logger2.d("PTC.ConnResults onSuccess", "it: $data")
            // toByteString serializes the whole StringValue message, so the data holds a tagged,
            // length-prefixed string field rather than the bare characters.
            val byteString: ByteString? = StringValue.newBuilder().setValue(data.toString()).build().toByteString()
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (byteString != null) {
                builder.setData(byteString)
            }
            builder.build()
        } else {
            val error = result.exceptionOrNull()
            if (error != null) {
                Logger2.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    error,
                    channelType,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ErrorMapper.toErrorCode(channelType))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        return sealedResult.toByteArray()
    }

    override suspend fun handleRequestWithBundle(methodName: String, payload: ByteArray?, extras: Bundle?): ByteArray {
        return byteArrayOf()
    }
}
