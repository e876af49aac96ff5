/*
 * Answers getSocketQos for the device id in the request by asking the server's lanConnectManager
 * for that device's socket QoS and logging it. It returns a SUCCESS SealedResult whose data is the
 * QoS converted by QosConverter.toProto. A null device id gives an empty array, and the payload is
 * not read.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import com.google.protobuf.AbstractMessageLite
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import util.AddressFormatter
import logging.Logger2
import fennovio.QosConverter

class GetSocketQosHandler : RequestHandler {
    override val method: String = "getSocketQos"
    
    override suspend fun handleRequest(
        deviceId: String?,
        payload: ByteArray?
    ): ByteArray {
        return deviceId?.let { dvd ->
            val qos = ServerHolder.server.lanConnectManager.getSocketQos(dvd)
            ConnectionLog.i(
                "DeviceConnectionServerImpl",
                "getSocketQos: dvd=${AddressFormatter.format(dvd)}, socketQos=$qos"
            )
            val result = Result.success(qos)
            val channelType = ChannelType.CONNECTION
            val lite: AbstractMessageLite<*, *> = if (result.isSuccess) {
                Logger2.logd("PTC.ConnResults onSuccess", "it: $qos")
                // When toProto returns null the result is still SUCCESS, only without a data
                // field, so receivers must allow for absent data.
                val data: ByteString? = QosConverter.toProto(qos)?.toByteString()
                val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
                if (data != null) {
                    builder.setData(data)
                }
                builder.build()
            } else {
                val e = result.exceptionOrNull()
                if (e != null) {
                    Logger2.loge("PTC.ConnResults onFailure")
                    androidx.activity.SharedHelpers.failureReply(e, channelType, SealedResult.newBuilder().setResultCode(ResultCode.ERROR).run {
                        setErrorCode(ErrorMapper.toErrorCode(channelType))
                    })
                } else {
                    SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                }
            }
            lite.toByteArray()
        } ?: ByteArray(0)
    }
    /**
     * The bundle variant returns an empty array without reading its arguments.
     */
    override suspend fun handleRequestWithBundle(
        deviceId: String?,
        payload: ByteArray?,
        bundle: Bundle?
    ): ByteArray { return ByteArray(0) }
}
