package discovery2

import android.os.Bundle
import connection.toExternal
import connection.toKey
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.log5.DiscLog
import logging.Logger2
import com.oplus.pantaconnect.agents.AuthenticationParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import kotlinx.coroutines.CompletableDeferred

/**
 * Handles "authResponse" by completing the client's pending deferred with the agree flag.
 */
class AuthResponseProcessor : RequestHandler {
    override val method = "authResponse"

    override suspend fun handleRequest(method: String, payload: ByteArray?): ByteArray {
        if (payload == null) return ByteArray(0)
        val params = AuthenticationParams.parseFrom(payload)
        val server = DiscoveryServerHolder.server
        DiscLog.e("DiscoveryRequestServerImpl", "-- service dispatcher -- authResponse")
        val externalClient = params.client.toExternal()
        // Answer the pending authentication wait, then arm a fresh one for the next request
        server.discoverDeferreds[externalClient.toKey()]?.complete(params.isAgree)
        // A fresh deferred is stored even when none was pending, so the next wait always finds one
        // that is not yet completed.
        server.discoverDeferreds[externalClient.toKey()] = CompletableDeferred()
        // The result is always a success, so the reply is SUCCESS whether the user agreed or
        // refused.
        val result = Result.success(true)
        val channelType = ChannelType.DISCOVERY
        val sealedResult = if (result.isSuccess) {
            Logger2.i("PTC.ConnResults onSuccess", "it: ${result.getOrNull()}")
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            val exception = result.exceptionOrNull()
            if (exception != null) {
                Logger2.e("PTC.ConnResults onFailure")
                SealedResult.newBuilder()
                    .setResultCode(ResultCode.ERROR)
                    .setErrorCode(ErrorMapper.errorCodeOf(channelType))
                    .setMessage(ErrorMapper.errorMessageOf(exception, channelType))
                    .build()
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        return sealedResult.toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        method: String,
        payload: ByteArray?,
        bundle: Bundle?,
    ) = ByteArray(0)
}
