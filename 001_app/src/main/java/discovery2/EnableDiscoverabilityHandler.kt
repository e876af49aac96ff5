/*
 * Handles the enableDiscoverability request. It decodes a DeviceSwitchConfig from the payload and
 * asks the discovery manager's use case to set a discoverability timer for the given device type,
 * switch state and duration. It then encodes the outcome as a SealedResult byte array. A missing
 * payload yields an empty array without touching the manager. A thrown exception and a missing use
 * case both end in the ERROR branch. The bundle variant does nothing and returns an empty array.
 */
package discovery2

import android.os.Bundle
import app.contract.DeviceTypes
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.FailedResults
import app.dispatch.LoggedResults
import app.dispatch.RequestHandler
import app.log5.DiscLog
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import device.DeviceSwitchConfig
import logging.Logger2 as ResultLog

/**
 * 启用发现能力
 */
 internal class EnableDiscoverabilityHandler : RequestHandler {
    override val method = "enableDiscoverability"

    override suspend fun handleRequest(service: String, payload: ByteArray?): ByteArray {

        // A null payload returns an empty array rather than an encoded SealedResult, so the caller
        // receives no result code at all.
        payload ?: return ByteArray(0)

        // Parsing runs outside runCatching, so an exception from parseFrom leaves handleRequest
        // instead of becoming an ERROR result.
        val pbParam = DeviceSwitchConfig.parseFrom(payload)

        val deviceType = DeviceTypes.fromMajor(pbParam.deviceType)
        val enable = pbParam.enable
        val durationMillis = pbParam.durationMillis

        DiscLog.logWarningWithTag(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- enableDiscoverability: deviceType($deviceType), enable($enable), duration($durationMillis)"
        )

        // 获取发现管理器
        val discoveryManager = DiscoveryServerHolder.server.getDiscoveryManager()

        val useCase = discoveryManager.useCase

        // runCatching turns an exception from setDiscoverabilityTimer into a failed Result, and a
        // null use case is mapped to USE_CASE_NULL_ERROR, so both reach the failure branch below.
        val result = useCase?.let { runCatching { it.setDiscoverabilityTimer(deviceType, enable, durationMillis) } }
            ?: Result.failure(ServiceException(ErrorCode2.USE_CASE_NULL_ERROR))

        val channelType = ChannelType.DISCOVERY
        val sealedResult: SealedResult = if (result.isSuccess) {
            LoggedResults.successBuilder("it: ", result.getOrNull(), "PTC.ConnResults onSuccess")
                .setResultCode(ResultCode.SUCCESS).build()
        } else {
            val error = result.exceptionOrNull()
            if (error != null) {
                ResultLog.log("PTC.ConnResults onFailure")
                // The builder is pre-set with ERROR and the DISCOVERY channel's error code before
                // FailedResults.build receives the exception.
                FailedResults.build(
                    error, channelType,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ErrorMapper.errorCodeOf(channelType))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }

        return sealedResult
            .toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        service: String, payload: ByteArray?, bundle: Bundle?
    ): ByteArray {
        return ByteArray(0)
    }
}
