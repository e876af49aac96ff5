/*
 * Answers the getAccountUserName request by going from the resolved AccountIdProvider to its
 * delegate state source and reading the account info synchronously. It returns the user name bytes
 * inside a serialized SealedResult marked SUCCESS. The incoming payload is ignored, and the bundle
 * variant replies with an empty array.
 */
package app.connection.server

import account2.AccountStateSource
import account3.AccountInfoData
import account4.AccountIdProvider
import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import logging.Logger2
import com.google.protobuf.AbstractMessageLite
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

class AccountUserNameProcessor : RequestHandler {
    override val method = "getAccountUserName"
    override suspend fun handleRequest(methodName: String, payload: ByteArray?): ByteArray {
        // The provider is looked up again on each call. The cast fails with ClassCastException if
        // the container returns another type, and a null delegate skips the account read.
        val stateSource: AccountStateSource? = (lazy(AccountServiceLookup).value as AccountIdProvider).delegate
        val accountInfo: AccountInfoData? = stateSource?.getAccountInfoSync()
        val userName = accountInfo?.userName
        // String.toByteArray encodes UTF-8, so a name such as "ab" gives two bytes. A null
        // anywhere in the chain yields an empty array, which is still reported as SUCCESS.
        val bytes = userName?.toByteArray() ?: ByteArray(0)
        val result = Result.success(bytes)
        val channelType = ChannelType.CONNECTION
        val sealedResult: AbstractMessageLite<*, *> = if (result.isSuccess) {
            val data = result.getOrThrow()
            Logger2.d("PTC.ConnResults onSuccess", "it: $data")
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
