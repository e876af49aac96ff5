/*
 * Answers the getAvailableDevices request with the agent manager's list of available devices,
 * encoded as a protobuf device list inside a SealedResult. A successful lookup yields
 * ResultCode.SUCCESS with the list as data. A failed one yields ResultCode.ERROR with the
 * DISCOVERY channel's error code, built by failureReply from the exception. The reply is returned
 * as serialized bytes.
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
 * getAvailableDevices 请求处理器
 */
class GetAvailableDevicesProcessor : RequestHandler {
    override val method = "getAvailableDevices"

    override suspend fun handleRequest(request: String?, data: ByteArray?): ByteArray {
        // A null payload returns an empty array, even though the payload is not otherwise read.
        if (data == null) return byteArrayOf()
        val server = DiscoveryServerHolder.server
        val devicesResult = server.agentManager.getAvailableDevices()
        val channelType = ChannelType.DISCOVERY
        val sealedResult = if (devicesResult.isSuccess) {
            val devices = devicesResult.getOrThrow()
            Logger2.traceWithDetail("PTC.ConnResults onSuccess", "it: $devices")
            // With no devices the encoded list is empty, but it is still attached as data.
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
     * The bundle variant returns an empty array for any input.
     */
    override suspend fun handleRequestWithBundle(request: String?, data: ByteArray?, bundle: Bundle?): ByteArray {
        return byteArrayOf()
    }
}
