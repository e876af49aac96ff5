/*
 * Answers the getAccountHash request by reading the account hash from the resolved account object
 * and packing it into a serialized SealedResult. The reply carries a SUCCESS code with the hash
 * bytes as its data. The request payload and method name are not read, and the bundle variant
 * replies with an empty byte array.
 */
package app.connection.server

import android.os.Bundle
import account2.AccountInfo
import connection.disc.AccountServiceResolver as AccountInfoLookup
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import logging.Logger2
import com.google.protobuf.AbstractMessageLite
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

class AccountHashProcessor : RequestHandler {
    override val method = "getAccountHash"
    override suspend fun handleRequest(methodName: String, payload: ByteArray?): ByteArray {
        // A new lazy is built on every call, so the lookup runs each time. A null hash becomes an
        // empty array, which gives SUCCESS with zero-length data.
        val accountHash = (lazy(AccountInfoLookup).value as AccountInfo).accountHash ?: ByteArray(0)
        val result = Result.success(accountHash)
        val channelType = ChannelType.CONNECTION
        val sealedResult: AbstractMessageLite<*, *> = if (result.isSuccess) {
            val data = result.getOrThrow()
            Logger2.d("PTC.ConnResults onSuccess", "it: $data")
            // copyFrom copies the array, so later changes to the hash array do not alter the
            // reply.
            val byteString: ByteString? = ByteString.copyFrom(data)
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
