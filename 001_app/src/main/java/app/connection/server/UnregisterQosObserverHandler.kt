/*
 * Handles unregisterQosObserver by removing the observer stored under a key from the server's
 * qosObserverMap and also removing that same observer from the LAN connect manager's observer
 * list. The key arrives in the method argument. The reply is always a SUCCESS SealedResult with no
 * data, so the caller cannot tell whether an observer was actually found.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog as PtcConnLog
import com.google.protobuf.AbstractMessageLite
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import logging.Logger2

class UnregisterQosObserverHandler : RequestHandler {

    private val methodName = "unregisterQosObserver"

    override val method: String get() = methodName

    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        val server = ServerHolder.server
        // The method argument is the map key and must not be null: the non-null assertion throws
        // NullPointerException otherwise.
        val result = server.qosObserverMap.remove(method!!)
        PtcConnLog.w("DeviceConnectionServerImpl",
            "unregisterQosObserver, params=$method, result=$result")
        val lanConnectManager = server.lanConnectManager
        // An unknown key removes nothing from either collection, and the reply is unchanged.
        if (result == null) {
            PtcConnLog.i("Lan_LanConnectManager", "unregisterQosObserver, qosObserver is null")
        } else {
            PtcConnLog.i("Lan_LanConnectManager", "unregisterQosObserver, qosObserver=$result")
            // The observer removed from the map is the object taken out of qosObservers, which
            // keeps the map and the manager's list in step.
            lanConnectManager.qosObservers.remove(result)
        }
        val value = true
        val channelType = ChannelType.CONNECTION
        // Wrap the value into a SealedResult for the caller
        val success = Result.success(value)
        val sealedResult: AbstractMessageLite<*, *> = if (success.isSuccess) {
            Logger2.d("PTC.ConnResults onSuccess", "it: $value")
            // Unlike the other handlers, the success reply sets no data field.
            SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS).build()
        } else {
            val e = success.exceptionOrNull()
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
