/*
 * Answers getOSVersion by treating the incoming method argument as a device identifier, asking the
 * data bus router how many routes exist for it, and mapping that count to a version code. The code
 * is returned as an Int32Value inside a SUCCESS SealedResult. A null or empty identifier, or a
 * count with no mapping, leaves the code at 0. The router is resolved through DbrServiceResolver
 * only when an identifier is present.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog as PtcConnLog
import com.google.protobuf.AbstractMessageLite
import com.google.protobuf.ByteString
import com.google.protobuf.Int32Value
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import util.AddressFormatter
import logging.Logger2

/**
 * 请求处理类：获取系统版本
 *
 */
internal class GetOSVersionHandler : RequestHandler {

    private val methodName = "getOSVersion"

    override val method: String get() = methodName

    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        ServerHolder.server
        // The method parameter carries the identifier here, not the handler's own method name, and
        // it is masked before logging.
        PtcConnLog.w("DeviceConnectionServerImpl", "getOSVersion, dvd=${AddressFormatter.mask(method)}")
        var versionCode = 0
        if (!method.isNullOrEmpty()) {
            val dataBusRouterWrapper: DataBusRouterWrapper =
                lazy(DbrServiceResolver)
                    .value
            // Map the value reported by the data bus router to a version code
            val count = dataBusRouterWrapper.countRoutes(method).toLong()
            // Only the exact counts 7, 5, 3 and 1 map to a code, plus anything above 7. For
            // example, a count of 9 gives 37, while counts of 6, 2 or 0 match no case and leave
            // versionCode at 0.
            when (count) {
                7L -> versionCode = 34
                5L -> versionCode = 31
                3L -> versionCode = 30
                1L -> {
                    versionCode = 27
                }

                else -> if (count > 7) {
                    versionCode = 37
                }
            }
        } else {
            PtcConnLog.e("DeviceConnectionServerImpl", "getOSVersion, dvd is null or empty!")
        }
        PtcConnLog.w("DeviceConnectionServerImpl", "getOSVersion, versionCode=$versionCode")
        val channelType = ChannelType.CONNECTION
        // Wrap the value into a SealedResult for the caller
        val result = Result.success(versionCode)
        val sealedResult: AbstractMessageLite<*, *> = if (result.isSuccess) {
            Logger2.d("PTC.ConnResults onSuccess", "it: $versionCode")
            // The caller must parse the data field as an Int32Value.
            val data: ByteString? = Int32Value.newBuilder().setValue(versionCode).build().toByteString()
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
