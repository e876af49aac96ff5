/*
 * Handles stopDiscovery. It decodes an InternalAgentClient from the payload and unregisters that
 * client from the server's connection manager. It then stops discovery for the client and returns
 * the outcome as an encoded SealedResult. The unregister step always comes before stopDiscover. A
 * null payload returns an empty array before either step runs. The bundle variant only returns an
 * empty array.
 */
package discovery2

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.FailedResults
import app.dispatch.LoggedResults
import app.dispatch.RequestHandler
import app.log5.DiscLog
import app.proto.PantaUtils
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import discovery.usecase.stopDiscover
import connection.AgentClientUtils
import logging.Logger2 as ResultLog

/**
 * 发现服务：停止发现设备
 */
internal class StopDiscoveryHandler  : RequestHandler {
    override val method = "stopDiscovery"

    override suspend fun handleRequest(service: String, payload: ByteArray?): ByteArray {
        // The elvis return leaves handleRequest from inside the argument, so parseFrom never
        // receives null; an exception from parseFrom propagates out of the handler.
        val agentClient = InternalAgentClient.parseFrom(payload ?: return ByteArray(0))

        // 获取服务连接管理器
        val serviceConnectionManager = DiscoveryServerHolder.server.connectionManager

        // The client is unregistered from the connection manager first (its wakeup callback goes),
        // and that outcome is not checked. The SealedResult
        // below reflects only stopDiscover.
        serviceConnectionManager.unregisterAgent(AgentClientUtils.fromInternal(agentClient))

        // The same client, converted to its discovery form, serves both as the logged device key
        // and as the argument to stopDiscover.
        val agentInfo = PantaUtils.toDiscoveryClient(agentClient)
        val logString = "stopDiscovery: cliK=${PantaUtils.describeDeviceKey(agentInfo)}"

        DiscLog.logErrorWithTag(
            "DiscoveryRequestServerImpl", "-- service dispatcher -- $logString"
        )

        // 调用 stopDiscover 停止发现
        val result = stopDiscover(agentInfo)

        val channelType = ChannelType.DISCOVERY
        // Success passes the value returned by stopDiscover to the logged success builder. A
        // failure gets ERROR plus the DISCOVERY channel's error code, and its exception is handed
        // to FailedResults.build.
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
        // Bundle requests are not handled here; an empty array comes back regardless of the
        // arguments.
        return ByteArray(0)
    }
}
