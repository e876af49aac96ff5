/*
 * Answers the isCellularStatus request with whether the active network is cellular-only. It reads
 * the system ConnectivityManager through the Context resolved by ContextResolver and checks the
 * capabilities of the active network. The 0 or 1 flag is packed as a protobuf Int32Value inside a
 * SUCCESS SealedResult and returned as bytes. The request's deviceId and payload are not read.
 */
package app.connection.server

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import com.google.protobuf.AbstractMessageLite
import com.google.protobuf.ByteString
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import logging.Logger2

class CellularStatusHandler : RequestHandler {
    override val method: String = "isCellularStatus"
    
    override suspend fun handleRequest(
        deviceId: String?,
        payload: ByteArray?
    ): ByteArray {
        return ServerHolder.server.run {
            // lazy(...) is built fresh here, so the Context is resolved on every request rather
            // than cached.
            val systemService = (lazy(ContextResolver).value as Context)
                .getSystemService(Context.CONNECTIVITY_SERVICE)
            val manager = systemService as? ConnectivityManager
            // 1 when the active network uses cellular and not Wi-Fi, else 0
            var cellularStatus = 0
            if (manager != null) {
                val networkCapabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                if (networkCapabilities != null) {
                    ConnectionLog.i("DeviceConnectionServerImpl", "getNetworkCapabilities")
                    // A network carrying both Wi-Fi and cellular transports counts as not
                    // cellular, so the flag stays 0; a missing manager or null capabilities for
                    // the active network also leave 0.
                    if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    ) {
                        cellularStatus = 1
                    }
                }
            }
            ConnectionLog.i("DeviceConnectionServerImpl", "CellularStatus:${cellularStatus != 0}")
            val result = Result.success(cellularStatus)
            val channelType = ChannelType.CONNECTION
            val lite: AbstractMessageLite<*, *> = if (result.isSuccess) {
                Logger2.logd("PTC.ConnResults onSuccess", "it: $cellularStatus")
                // The flag travels as an Int32Value message, so a receiver parses data with
                // Int32Value.parseFrom to get 0 or 1.
                val data: ByteString? = Int32Value.newBuilder().setValue(cellularStatus).build().toByteString()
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
        }
    }
    /**
     * The bundle variant does no work and returns an empty array.
     */
    override suspend fun handleRequestWithBundle(
        deviceId: String?,
        payload: ByteArray?,
        bundle: Bundle?
    ): ByteArray { return ByteArray(0) }
}
