/*
 * Handles stopGlobalDeviceDiscovery. It decodes an InternalAgentClient from the payload, asks the
 * server's agent manager to stop global discovery for that client, and encodes the Result as a
 * SealedResult byte array. A null payload returns an empty array and nothing is stopped. The log
 * line is written after the stop call, so it appears whether stopping succeeded or failed.
 */
package discovery2

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.FailedResults
import app.dispatch.LoggedResults
import app.dispatch.RequestHandler
import app.log5.DiscLog
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import logging.Logger2 as ResultLog

/**
 * 停止全局发现
 */
internal class StopGlobalDiscoveryHandler : RequestHandler {
    override val method = "stopGlobalDeviceDiscovery"

    override suspend fun handleRequest(service: String, payload: ByteArray?): ByteArray {
        val internalClient = InternalAgentClient.parseFrom(payload ?: return ByteArray(0))
        
        // 获取发现引导管理器
        val discoveryGuideManager = DiscoveryServerHolder.server.agentManager
        
        // Only this Result decides the response code built below.
        val result = discoveryGuideManager.stopGlobalDiscovery(internalClient)

        DiscLog.logErrorWithTag(
            "DiscoveryRequestServerImpl",
            "-- service dispatcher -- stopGlobalDeviceDiscovery: client=$internalClient"
        )

        val channelType = ChannelType.DISCOVERY
        // Success wraps the value returned by stopGlobalDiscovery through the logged success
        // builder. Failure gets ERROR with the DISCOVERY channel's error code, and its exception
        // is passed to FailedResults.build.
        val sealedResult: SealedResult = if (result.isSuccess) {
            LoggedResults.successBuilder("it: ", result.getOrNull(), "PTC.ConnResults onSuccess")
                .setResultCode(ResultCode.SUCCESS).build()
        } else {
            val error = result.exceptionOrNull()
            if (error != null) {
                ResultLog.log("PTC.ConnResults onFailure")
                FailedResults.build(
                    error, channelType,
                    SealedResult.newBuilder().setResultCode(ResultCode.ERROR)
                        .setErrorCode(ErrorMapper.errorCodeOf(channelType))
                )
            } else {
                SealedResult.newBuilder().setResultCode(ResultCode.UNKNOWN).build()
            }
        }
        return sealedResult.toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        service: String, payload: ByteArray?, bundle: Bundle?
    ): ByteArray {
        // Bundle requests are not handled; the empty array carries no result code.
        return ByteArray(0)
    }
}
