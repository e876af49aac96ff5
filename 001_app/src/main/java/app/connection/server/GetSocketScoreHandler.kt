/*
 * Rates the LAN socket link to a device as 85, 75, 65 or 0. It reads the device's socket QoS from
 * the server's lanConnectManager and clamps the RSSI. It then compares RSSI, delay and packet loss
 * rate against the high, middle and low threshold sets from LanUtil.getConfig(), taking the first
 * tier whose three limits all hold. The score is written through CommonUtils.toBigEndianBytes into
 * the data of a SUCCESS SealedResult; a null device id gives an empty array.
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
import lan2.LanUtil
import app.codec.CommonUtils

class GetSocketScoreHandler : RequestHandler {
    override val method: String = "getSocketScore"
    
    override suspend fun handleRequest(
        deviceId: String?,
        payload: ByteArray?
    ): ByteArray {
        // Stays 0 when the link fails every tier.
        var score = 0
        return deviceId?.let { dvd ->
            val qos = ServerHolder.server.lanConnectManager.getSocketQos(dvd)
            var rssi = qos.rssi
            // Out-of-range signal values fall back to a default
            if (rssi > 0 || rssi < -115) {
                rssi = -50
            }
            val latency = qos.delay
            val lossRate = qos.packetLossRate
            val highRssi = LanUtil.getConfig().lanHighestRssi
            val highLatency = LanUtil.getConfig().lanHighestDelay
            val highLossRate = LanUtil.getConfig().lanHighestPacketLossRate
            val middleRssi = LanUtil.getConfig().lanMiddleRssi
            val middleLatency = LanUtil.getConfig().lanMiddleDelay
            val middleLossRate = LanUtil.getConfig().lanMiddlePacketLossRate
            val lowRssi = LanUtil.getConfig().lanLowRssi
            val lowLatency = LanUtil.getConfig().lanLowDelay
            val lowLossRate = LanUtil.getConfig().lanLowPacketLossRate
            // All three checks are strict and must hold together: RSSI must be above the tier
            // value while delay and loss rate must be below theirs. A link with strong RSSI but
            // delay equal to the high limit therefore drops to the middle check. Tiers are tested
            // high first, so the best matching tier wins.
            if (rssi > highRssi && latency < highLatency && lossRate < highLossRate) {
                ConnectionLog.d("Lan_LanUtil", "Lan_ getSocketScore, high score")
                score = 85
            } else if (rssi > middleRssi && latency < middleLatency && lossRate < middleLossRate) {
                ConnectionLog.d("Lan_LanUtil", "Lan_ getSocketScore, middle score")
                score = 75
            } else if (rssi > lowRssi && latency < lowLatency && lossRate < lowLossRate) {
                ConnectionLog.d("Lan_LanUtil", "Lan_ getSocketScore, low score")
                score = 65
            }
            ConnectionLog.i("Lan_LanConnectManager", "Lan_Track, getSocketScore, score= $score")
            ConnectionLog.i(
                "DeviceConnectionServerImpl",
                "getSocketScore: dvd=${AddressFormatter.format(dvd)}, socketScore=$score"
            )
            val result = Result.success(score)
            val channelType = ChannelType.CONNECTION
            val lite: AbstractMessageLite<*, *> = if (result.isSuccess) {
                Logger2.logd("PTC.ConnResults onSuccess", "it: $score")
                // These are raw integer bytes, not a protobuf message, so receivers decode data as
                // an integer rather than parse it.
                val data: ByteString? = ByteString.copyFrom(CommonUtils.toBigEndianBytes(score))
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
    override suspend fun handleRequestWithBundle(
        deviceId: String?,
        payload: ByteArray?,
        bundle: Bundle?
    ): ByteArray { return ByteArray(0) }
}
