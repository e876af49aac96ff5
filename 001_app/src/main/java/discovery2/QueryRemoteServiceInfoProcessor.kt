/*
 * Serves the "queryRemoteServiceInfo" stream request. It decodes FusionDiscoveryParams, asks
 * ServiceDiscovery2 to query remote service info for the client's channel, and hands a
 * RemoteServiceInfoListener the stream emitter so results can be pushed back while the query runs.
 * The call's outcome is then folded into a serialized SealedResult. The plain, bundle and extended
 * handler methods all return an empty byte array.
 */
package discovery2

import android.os.Bundle
import app.codec.CommonUtils
import app.codec.toErrorResult
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.StreamRequestHandler
import app.proto.PantaUtils
import com.oplus.pantaconnect.discovery.discover.FusionServiceDiscOptions
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import discovery.usecase.ServiceDiscovery2
import logging.Logger2

class QueryRemoteServiceInfoProcessor : StreamRequestHandler {
    private val methodName = "queryRemoteServiceInfo"

    override val method: String get() = methodName

    override suspend fun handleStreamRequest(
        method: String,
        requestPayload: ByteArray?,
        streamEmitter: (String, ByteArray) -> Boolean,
    ): Any? {
        // A null payload returns an empty array with no SealedResult, so callers get no result
        // code in that case.
        if (requestPayload == null) return ByteArray(0)

        val params = FusionDiscoveryParams.parseFrom(requestPayload)
        // client is checked before use, because its channelName is read below.
        PantaUtils.checkElementsNotNull(params.client)
        // The lazy delegate resolves the service only when it is first read on the next statement,
        // and it is resolved again on every request.
        val serviceDiscovery: ServiceDiscovery2 by lazy(ServiceResolverFunction)

        val result = serviceDiscovery.queryRemoteServiceInfo(
            params.client.channelName,
            FusionServiceDiscOptions(),
            RemoteServiceInfoListener(params, streamEmitter)
        )
        val channelType = ChannelType.DISCOVERY
        // Success gives SUCCESS. A failure carrying an exception gives ERROR, with the error code
        // taken from the DISCOVERY channel type, and toErrorResult fills in the details from that
        // exception. A failure without an exception gives UNKNOWN.
        val sealedResult = if (result.isSuccess) {
            Logger2.i("PTC.ConnResults onSuccess", "it: ${result.getOrNull()}")
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            val error = result.exceptionOrNull()
            if (error != null) {
                Logger2.e("PTC.ConnResults onFailure")
                CommonUtils.toErrorResult(
                    error,
                    channelType,
                    SealedResult.newBuilder()
                        .setResultCode(ResultCode.ERROR)
                        .setErrorCode(ErrorMapper.toErrorCode(channelType))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        return sealedResult.toByteArray()
    }

    override suspend fun handleRequest(
        method: String,
        requestPayload: ByteArray?
    ): ByteArray? {
        return ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(
        method: String,
        requestPayload: ByteArray?,
        bnd: Bundle
    ): ByteArray {
        return ByteArray(0)
    }

    override fun handleBundleStream(
        requestPayload: ByteArray?,
        bnd: Bundle,
        streamEmitter: (String, ByteArray) -> Boolean
    ): ByteArray? {
        return ByteArray(0)
    }

    override fun handleExtendedStream(
        requestPayload: ByteArray?,
        streamEmitter: (String, ByteArray, Bundle) -> Boolean
    ): ByteArray? {
        return ByteArray(0)
    }
}
