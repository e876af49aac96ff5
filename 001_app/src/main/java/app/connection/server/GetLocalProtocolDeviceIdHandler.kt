/*
 * Answers getLocalProtocolDeviceId with the local device's protocol id, wrapped in a serialized
 * SealedResult. It runs the discovery query, takes the device's id bytes, logs them as masked hex,
 * and packs them as raw bytes in the result's data field. The request body and bundle are ignored,
 * and the bundle variant always returns an empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog as PtcConnLog
import com.google.protobuf.AbstractMessageLite
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import discovery.usecase.DiscoveryQuery
import encoding.ByteCodec
import encoding.Encoding
import util.AddressFormatter
import logging.Logger2

/**
 * 请求处理类：获取端侧协议设备id
 *
 */
internal class GetLocalProtocolDeviceIdHandler : RequestHandler {

    private val methodName = "getLocalProtocolDeviceId"

    override val method: String get() = methodName

    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        ServerHolder.server
        // A failed query or a missing device is not an error here: either case falls through to an
        // empty id, so the caller still gets SUCCESS with empty data.
        val localDevice = (lazy(PairingServiceLookup).value as DiscoveryQuery).query().getOrNull()
        val id = localDevice?.deviceIdCopy ?: byteArrayOf()
        // The id is hex-encoded over its full length and masked before logging, so the log shows
        // its size but not the whole value.
        PtcConnLog.i("DeviceConnectionServerImpl",
            "getLocalProtocolDeviceId, length: ${id.size}, id: ${AddressFormatter.mask(ByteCodec.encode(id, 0, id.size, Encoding.Hex))}")
        val channelType = ChannelType.CONNECTION
        // Wrap the value into a SealedResult for the caller
        val result = Result.success(id)
        val sealedResult: AbstractMessageLite<*, *> = if (result.isSuccess) {
            Logger2.d("PTC.ConnResults onSuccess", "it: $id")
            // The id bytes are copied into the ByteString, so the data field is not tied to the
            // device object's array.
            val data: ByteString? = ByteString.copyFrom(id)
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (data != null) {
                builder.setData(data)
            }
            builder.build()
        } else {
            val e = result.exceptionOrNull()
            if (e != null) {
                Logger2.e("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(e, channelType,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ErrorMapper.toErrorCode(channelType)))
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        return sealedResult.toByteArray()
    }

    override suspend fun handleRequestWithBundle(method: String?, params: ByteArray?, bundle: Bundle?): ByteArray =
        byteArrayOf()
}
