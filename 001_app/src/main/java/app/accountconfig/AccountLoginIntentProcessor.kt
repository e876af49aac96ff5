/*
 * Answers getAccountLoginIntent on the bundle-stream path. It fetches an account login Intent
 * through the AccountInfo service of the shared AccountConfigurationServer, puts that Intent in a
 * Bundle and sends it with a SealedResult whose code follows the fetch outcome.
 */
package app.accountconfig

import android.content.Intent
import android.os.Bundle
import androidx.activity.SharedHelpers
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import app.account.ndsf.DelegateNullException
import logging.Logger2

class AccountLoginIntentProcessor : StreamRequestHandler {
    override val method = "getAccountLoginIntent"
    override suspend fun handleBundleStream(data: ByteArray, callbackInvoker: (String, ByteArray, Bundle) -> Boolean) {
        // Reading service.value resolves AccountInfo on first use and throws if it cannot be
        // found. A null account delegate becomes a failed Result carrying DelegateNullException,
        // so it is reported through the ERROR path like any other failure.
        val result: Result<Intent> = AccountServiceHolder.server.service.value.account?.getAccountIntent() ?: Result.failure(DelegateNullException())
        val bundle = Bundle()
        val intent = result.getOrNull()
        // The Intent is stored under the key accountIntent only when present, so a failed fetch
        // sends an empty bundle.
        if (intent != null) {
            bundle.putParcelable("accountIntent", intent)
        }
        val channelType = ChannelType.CONNECTION
        val sealedResult: SealedResult
        if (result.isSuccess) {
            Logger2.info("PTC.ConnResults onSuccess", "it: $intent")
            // Unlike the login-status reply, a success here carries no data bytes, because the
            // Intent travels only in the bundle.
            sealedResult = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            val exceptionOrNull = result.exceptionOrNull()
            sealedResult = if (exceptionOrNull != null) {
                Logger2.warn("PTC.ConnResults onFailure")
                // Failure replies use the same ERROR code and CONNECTION error mapping as
                // queryLoginStatus.
                SharedHelpers.failureReply(exceptionOrNull, channelType, SealedResult.newBuilder().setResultCode(ResultCode.ERROR).setErrorCode(ErrorMapper.toErrorCode(channelType)))
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        // The reply goes through the callback under the method name.
        callbackInvoker.invoke("getAccountLoginIntent", sealedResult.toByteArray(), bundle)
    }

    /**
     * Only the bundle-stream path answers this method; the other entry points return empty arrays
     * or nothing.
     */
    override suspend fun handleStreamRequest(method: String, data: ByteArray, sender: (String, ByteArray) -> Boolean) = ByteArray(0)

    override suspend fun handleRequest(method: String, data: ByteArray) = ByteArray(0)

    override suspend fun handleBundleRequest(data: ByteArray, bundle: Bundle, callbackInvoker: (String, ByteArray) -> Boolean) {}

    override suspend fun handleRequestWithBundle(method: String, data: ByteArray, bundle: Bundle) = ByteArray(0)
}
