/*
 * Serves the getDisplayDeviceList request by fetching display devices from the agent manager and
 * wrapping them as a protobuf device list in a SealedResult. On success the reply carries
 * ResultCode.SUCCESS with the list as data. On failure, failureReply turns the exception into
 * ResultCode.ERROR with the error code mapped for the DISCOVERY channel. The SealedResult goes
 * back as serialized bytes.
 */
package discovery2

import android.os.Bundle
import app.connection4.DisplayDeviceMapper
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import logging.Logger2

/**
 * getDisplayDeviceList 请求处理器
 */
class GetDisplayDeviceListProcessor : RequestHandler {
    override val method = "getDisplayDeviceList"

    override suspend fun handleRequest(request: String?, data: ByteArray?): ByteArray {
        // A null payload short-circuits to an empty array, although nothing else here reads the
        // payload.
        if (data == null) return byteArrayOf()
        val server = DiscoveryServerHolder.server
        val devicesResult = server.agentManager.getDisplayDevices()
        val channelType = ChannelType.DISCOVERY
        val sealedResult = if (devicesResult.isSuccess) {
            val devices = devicesResult.getOrThrow()
            Logger2.traceWithDetail("PTC.ConnResults onSuccess", "it: $devices")
            // An empty display device list still encodes to an empty list that is attached as
            // data.
            val byteString: ByteString? = DisplayDeviceMapper.toProtoList(devices).toByteString()
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (byteString != null) {
                builder.setData(byteString)
            }
            builder.build()
        } else {
            val failure = devicesResult.exceptionOrNull()
            if (failure != null) {
                Logger2.trace("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    failure,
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

    /**
     * Bundle requests are not served here, and every call returns an empty array.
     */
    override suspend fun handleRequestWithBundle(request: String?, data: ByteArray?, bundle: Bundle?): ByteArray {
        return byteArrayOf()
    }
}
