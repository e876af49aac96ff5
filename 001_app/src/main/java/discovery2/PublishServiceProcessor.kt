/*
 * Serves the publishService request by decoding FusionPublishParams, deriving the client's
 * AgentInfo and device key, and building a ServiceInfo and ServicePublishOptions from the params.
 * These go to the publishService use case. Its outcome is converted into a serialized SealedResult
 * with the same success, error and unknown mapping that the probe handler uses. The bundle variant
 * does no work.
 */
package discovery2

import android.os.Bundle
import app.agent.asAgentInfo
import app.agent.formatDeviceKey
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import logging.Logger2
import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.advertiser.ServicePublishOptions
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.fusionservice.FusionPublishParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import discovery.usecase.publishService

/**
 * 发布服务，入参：FusionPublishParams.
 */
class PublishServiceProcessor: RequestHandler {
    override val method: String
        get() = "publishService"


    override suspend fun handleRequest(
        method: String,
        payload: ByteArray?
    ): ByteArray {
        // A null payload returns an empty array, not an encoded SealedResult.
        if (payload == null) return byteArrayOf()
        val params = FusionPublishParams.parseFrom(payload)
        val server: DiscoveryRequestServerImpl = DiscoveryServerHolder.server
        val agentInfo = params.client.asAgentInfo()
        val clientK = agentInfo.formatDeviceKey()
        val message = "publish service cliK=$clientK with params=$params"
        DiscLog.i("DiscoveryRequestServerImpl", "-- service dispatcher -- $message")
        val serviceInfoParams = params.serviceInfo
        // Service data arrives as a protobuf ByteString and is copied into a plain byte array for
        // ServiceInfo.
        val serviceInfo = ServiceInfo(
            serviceInfoParams.serviceId,
            serviceInfoParams.serviceData.toByteArray()
        )
        val publishOptions = ServicePublishOptions(
            params.durationMillis,
            params.interval,
            params.wakeup,
            params.screenOffDiscoverable,
            params.includeDeviceName,
            params.distance
        ).apply {
            // publishType and client are assigned on the built options. The client is the same
            // AgentInfo that is passed to publishService below.
            publishType = params.discoveryStrategy
            client = agentInfo
        }
        // The use case result decides the SealedResult below; its success value is only logged.
        val newResult = publishService(agentInfo, serviceInfo, publishOptions, null)
        val channel = ChannelType.DISCOVERY
        // 将发布结果转换为 SealedResult
        val sealedResult = if (newResult.isSuccess) {
            Logger2.i("PTC.ConnResults onSuccess")
            Logger2.i("it: ${newResult.getOrNull()}")
            SealedResult.newBuilder()
                .setResultCode(ResultCode.SUCCESS)
                .build()
        } else {
            // An exception maps to ERROR with the DISCOVERY channel's error code and the exception
            // message, or the channel name when that message is null. Without an exception the
            // result is UNKNOWN.
            val error = newResult.exceptionOrNull()
            if (error != null) {
                Logger2.i("PTC.ConnResults onFailure")
                SealedResult.newBuilder()
                    .setResultCode(ResultCode.ERROR)
                    .setErrorCode(ErrorMapper.errorCodeOf(channel))
                    .setMessage(error.message ?: channel.name)
                    .build()
            } else {
                SealedResult.newBuilder()
                    .setResultCode(ResultCode.UNKNOWN)
                    .build()
            }
        }
        return sealedResult.toByteArray()
    }

    override suspend fun handleRequestWithBundle(
        method: String,
        payload: ByteArray?,
        extras: Bundle?
    ): ByteArray {
        // Bundle requests are ignored and answered with an empty array.
        return byteArrayOf()
    }

}
