/*
 * Answers getP2pConnectStatus by checking whether the route service knows a device whose dvd
 * equals the requesting deviceId and whose connectState map has a P2P_TCP entry. The outcome
 * becomes a serialized SealedResult: SUCCESS when such a device exists, ERROR built through the
 * shared failure reply when none does. A null payload returns an empty array without any lookup,
 * though the payload's content is not otherwise used.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import util.AddressFormatter
import logging.Logger2
import com.google.protobuf.AbstractMessageLite
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import connection.connector.ConnectorType
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import connection.ConnectionException

/**
 * getP2pConnectStatus 方法处理器
 * 获取 P2P 连接状态
 */
class GetP2pConnectStatusHandler : RequestHandler {
    override val method: String = "getP2pConnectStatus"

    override suspend fun handleRequest(deviceId: String, payload: ByteArray?): ByteArray {
        return if (payload != null) {
            val srvImpl = ServerHolder.server
            val tag = "DeviceConnectionServerImpl"
            val result = "getP2pConnectStatus, deviceId="
            val anonymizedDeviceId = AddressFormatter.format(deviceId)
            ConnectionLog.logConnectionWarningWithTag(
                tag,
                result + anonymizedDeviceId
            )

            // The element type of the cast is erased at runtime, so only the Iterable part is
            // checked here; a non-DisplayDevice element would fail later, inside the filter
            // lambda.
            val allDevices: Iterable<DisplayDevice> =
                srvImpl.routeService.getAllDevices() as Iterable<DisplayDevice>
            // Both conditions must hold. A matching dvd whose connectors do not include P2P_TCP is
            // excluded, and so is a P2P_TCP entry with another id. Example: two entries for this
            // id, one with only SPP_INSECURE and one with P2P_TCP, give a one-element list and
            // therefore SUCCESS.
            val p2pDevices = allDevices
                .filter { displayDevice ->
                    displayDevice.dvd == deviceId &&
                            displayDevice.connectState.containsKey(
                                ConnectorType.P2P_TCP
                            )
                }
            ConnectionLog.logConnectionInfoWithTag(
                tag = tag,
                msg = "p2pDevices: $p2pDevices"
            )
            // Success is represented by Unit rather than a Result, so it falls to the else branch
            // of the when below. Failure is a Result.failure carrying a ConnectionException with
            // code 2.
            val outcome = if (p2pDevices.isNotEmpty()) {
                Unit
            } else {
                Result.failure<Unit>(ConnectionException(
                    2,
                    "Not in a P2P connection state with the local device"
                ))
            }

            val channel = ChannelType.CONNECTION
            // The when dispatches on the runtime type. A Result holding an exception gets ERROR,
            // with an error code that ErrorMapper derives from the CONNECTION channel, and
            // failureReply's return value is used as the reply. A Result without an exception
            // gives UNKNOWN.
            val lite: AbstractMessageLite<*, *> = when (outcome) {
                is Result<*> -> {
                    val exception = outcome.exceptionOrNull()
                    if (exception != null) {
                        Logger2.logError("PTC.ConnResults onFailure")
                        val errorBuilder = SealedResult.newBuilder()
                            .setResultCode(ResultCode.ERROR)
                            .setErrorCode(ErrorMapper.toErrorCode(channel))
                        androidx.activity.SharedHelpers.failureReply(
                            exception,
                            channel,
                            errorBuilder
                        )
                    } else {
                        SealedResult.newBuilder()
                            .setResultCode(ResultCode.UNKNOWN)
                            .build()
                    }
                }

                else -> {
                    // For a non-Result outcome, the builder returned by logAndNewResult is marked
                    // SUCCESS and then built.
                    val responseBuilder = androidx.concurrent.futures.ResultLogHelpers.logAndNewResult(
                        "it: ",
                        outcome,
                        "PTC.ConnResults onSuccess"
                    ).setResultCode(ResultCode.SUCCESS)
                    responseBuilder.build()
                }
            }
            lite.toByteArray()
        } else {
            ByteArray(0)
        }
    }

    override suspend fun handleRequestWithBundle(
        deviceId: String,
        payload: ByteArray?,
        bundle: Bundle?
    ): ByteArray = ByteArray(0)
}
