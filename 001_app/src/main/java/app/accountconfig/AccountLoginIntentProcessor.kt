package app.accountconfig

import android.content.Intent
import android.os.Bundle
import androidx.activity.e_2
import androidx.concurrent.futures.a_2
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.StreamRequestHandler
import com.google.protobuf.AbstractMessageLite
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import app.account.ndsf.DelegateNullException
import logging.Logger2

class AccountLoginIntentProcessor : StreamRequestHandler {
    override fun getMethod() = "getAccountLoginIntent"
    override fun handleBundleStream(data: ByteArray, callbackInvoker: Function3<String, ByteArray, Bundle, *>): Any {
        // A null account yields a failure carrying DelegateNullException, so the caller still gets
        // an ERROR reply. The first access to service.value throws DefinitionException if
        // AccountInfo is not registered.
        val result: Result<Intent> = AccountServiceHolder.server.service.value.account?.getAccountIntent() ?: Result.failure(DelegateNullException())
        val bundle = Bundle()
        val intent = result.getOrNull()
        // The bundle holds "accountIntent" only on success; on failure it goes out empty.
        if (intent != null) {
            bundle.putParcelable("accountIntent", intent)
        }
        val channelType = ChannelType.CONNECTION
        val sealedResult: AbstractMessageLite
        if (result.isSuccess) {
            sealedResult = a_2.e("it: ", intent, "PTC.ConnResults onSuccess")
                .setResultCode(ResultCode.SUCCESS).build()
        } else {
            val exceptionOrNull = result.exceptionOrNull()
            // A failure with an exception becomes ERROR with the error code mapped from
            // CONNECTION; without one, UNKNOWN.
            sealedResult = if (exceptionOrNull != null) {
                Logger2.warn("PTC.ConnResults onFailure")
                e_2.e(exceptionOrNull, channelType, SealedResult.newBuilder().setResultCode(ResultCode.ERROR).setErrorCode(ErrorMapper.toErrorCode(channelType)))
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        // The reply goes through the callback under the method name; the returned empty array
        // carries no result.
        callbackInvoker.invoke("getAccountLoginIntent", sealedResult.toByteArray(), bundle)
        return ByteArray(0)
    }

    /**
     * Only the bundle-stream path answers this method; the other entry points return empty arrays.
     */
    override suspend fun handleStreamRequest(method: String, data: ByteArray, sender: (String, ByteArray) -> Boolean) = ByteArray(0)

    override suspend fun handleRequest(method: String, data: ByteArray) = ByteArray(0)

    override fun handleBundleRequest(data: ByteArray, bundle: Bundle, callbackInvoker: Function2<*, *, *>): Any = ByteArray(0)

    override suspend fun handleRequestWithBundle(method: String, data: ByteArray, bundle: Bundle) = ByteArray(0)
}
