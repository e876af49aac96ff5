/*
 * Answers getP2pStatus by running a collision check with a newly constructed
 * P2pConnectCollisionProcessor for the requesting deviceId. The result is returned as a serialized
 * SealedResult. Unlike the other handlers here, it does not look at the payload, so a null payload
 * still gets a full reply. On the success path, the status's ordinal is wrapped in an Int32Value
 * and attached as the reply data.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import util.AddressFormatter
import logging.Logger2
import com.google.protobuf.AbstractMessageLite
import com.google.protobuf.ByteString
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import p2p.collision.P2pConnectCollisionProcessor

/**
 * getP2pStatus 方法处理器
 * 获取 P2P 连接状态
 */
class GetP2pStatusHandler : RequestHandler {
    override val method: String = "getP2pStatus"

    override suspend fun handleRequest(deviceId: String, payload: ByteArray?): ByteArray {
        val tag = "DeviceConnectionServerImpl"
        val message = "getP2pStatus, deviceId="
        val maskedDeviceId = AddressFormatter.format(deviceId)
        ConnectionLog.logConnectionWarningWithTag(
            tag,
            message + maskedDeviceId
        )
        val status = P2pConnectCollisionProcessor().checkCollision(deviceId)
        // Widening to Any lets the when below test the runtime type, even though status is
        // otherwise used through its ordinal.
        val outcome: Any = status
        val logTag = ChannelType.CONNECTION
        val lite: AbstractMessageLite<*, *> = when (outcome) {
            is Result<*> -> {
                val error = outcome.exceptionOrNull()
                if (error != null) {
                    Logger2.logError("PTC.ConnResults onFailure")
                    val builder = SealedResult.newBuilder()
                        .setResultCode(ResultCode.ERROR)
                        .setErrorCode(ErrorMapper.toErrorCode(logTag))
                    androidx.activity.SharedHelpers.failureReply(
                        error,
                        logTag,
                        builder
                    )
                } else {
                    SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
                }
            }

            else -> {
                Logger2.logInfo("PTC.ConnResults onSuccess", "it: $outcome")
                // The reply data is the ordinal, so its meaning depends on the declaration order
                // of the status type. Reordering those constants changes what callers receive; for
                // example, the third constant is sent as 2.
                val data: ByteString? = Int32Value.newBuilder()
                    .setValue(status.ordinal)
                    .build()
                    .toByteString()
                val builder = SealedResult.newBuilder()
                    .setResultCode(ResultCode.SUCCESS)
                if (data != null) {
                    builder.setData(data)
                }
                builder.build()
            }
        }
        return lite.toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        deviceId: String,
        payload: ByteArray?,
        bundle: Bundle?
    ): ByteArray = ByteArray(0)
}
