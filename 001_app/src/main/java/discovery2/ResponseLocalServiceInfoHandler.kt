/*
 * Answers a responseLocalServiceInfo request by parsing FusionPublishParams, passing its service
 * id and service data to the discovery server's pending serviceInfoDeferred, and replying with a
 * serialized SealedResult.
 */
package discovery2

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.fusionservice.FusionPublishParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import logging.Logger2

class ResponseLocalServiceInfoHandler : RequestHandler {
    override val method: String = "responseLocalServiceInfo"

    override suspend fun handleRequest(params: String, requestData: ByteArray?): ByteArray {
        // A null payload is answered with an empty array, without parsing anything or touching the
        // deferred.
        requestData ?: return ByteArray(0)

        val request = FusionPublishParams.parseFrom(requestData)
        val server = DiscoveryServerHolder.server
        val client = request.client
        val serviceInfo = request.serviceInfo

        DispatcherLog.LOG.info("responseRemoteServiceInfo: cliK=$client, serviceInfo=$serviceInfo")
        // Hand the remote service info to whoever is waiting on the deferred
        val result = if (server.serviceInfoDeferred.isActive) {
            // complete runs only while the deferred is active; once it has completed or been
            // cancelled, a later response cannot reach it, so it is logged and dropped.
            server.serviceInfoDeferred.complete(
                ServiceInfo(serviceInfo.serviceId, serviceInfo.serviceData.toByteArray())
            )
            Result.success(true)
        } else {
            DispatcherLog.LOG.error("responseRemoteServiceInfo: deferred is not active.", null)
            // Both branches wrap a Boolean in Result.success, so isSuccess below is true and the
            // reply carries ResultCode.SUCCESS either way; the Boolean only shows up in the log.
            Result.success(false)
        }

        val channelType = ChannelType.DISCOVERY
        val sealedResult = if (result.isSuccess) {
            Logger2.i("PTC.ConnResults onSuccess", "it: ${result.getOrNull()}")
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            val error = result.exceptionOrNull()
            if (error != null) {
                Logger2.e("PTC.ConnResults onFailure")
                SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                    .setErrorCode(ErrorMapper.toErrorCode(channelType))
                    .setMessage(ErrorMapper.toErrorMessage(error, channelType))
                    .build()
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        return sealedResult.toByteArray()
    }

    /**
     * The bundle variant does no work and answers with an empty array.
     */
    override suspend fun handleRequestWithBundle(
        params: String,
        requestData: ByteArray?,
        bundle: Bundle?
    ): ByteArray {
        return ByteArray(0)
    }
}
