/*
 * Serves the probeDevices request by decoding ProbeDeviceParams, unpacking its extension args as a
 * ProbeDeviceList of serialized DeviceInfo3 entries, and turning each entry that is not CONNECTED
 * into ProbeOptions. The options are passed to the shared server's agentManager together with the
 * requesting client and a ProbeDevicesListener built on that server. The outcome is folded into a
 * serialized SealedResult for the caller. The bundle variant does no work.
 */
package discovery2

import android.os.Bundle
import app.contract.AdvertiseConverter
import app.contract.DeviceTypes
import device.DeviceInfo3
import device.DeviceState
import device.ProbeDeviceList
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.listener2.ProbeOptions
import app.log5.DiscLog
import logging.Logger2
import privacy.maskIpAddress
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.agents.ProbeDeviceParams
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

/**
 * 探测设备，入参：ProbeDeviceParams，其扩展参数为 ProbeDeviceList，处理成 List(ProbeOptions)
 */
class ProbeDevicesProcessor: RequestHandler {
    override val method: String
        get() = "probeDevices"


    override suspend fun handleRequest(
        method: String,
        payload: ByteArray?
    ): ByteArray {
        // A missing payload returns an empty byte array rather than an encoded SealedResult, so
        // the caller gets no result code in that case.
        if (payload == null) return byteArrayOf()
        val probeDeviceParams = ProbeDeviceParams.parseFrom(payload)
        val server: DiscoveryRequestServerImpl = DiscoveryServerHolder.server
        val paramsMessage = "probeDevices, probeDeviceParams=$probeDeviceParams"
        DiscLog.i("DiscoveryRequestServerImpl", "-- service dispatcher -- $paramsMessage")
        val agent = probeDeviceParams.getClient()
        val listBytes: List<ByteString> = ProbeDeviceList.parseFrom(probeDeviceParams.extension.args).probeDeviceListList
        val deviceList: List<DeviceInfo3>  = listBytes.map { DeviceInfo3.parseFrom(it) }.toList()
        // Devices already CONNECTED are dropped. If every entry is connected, or the list is
        // empty, an empty options list is still passed to probeDevices.
        val filterList = deviceList.filter { it.deviceState != DeviceState.CONNECTED }
        val probeOptions: List<ProbeOptions> = filterList.map {
            ProbeOptions(
                AdvertiseConverter.parseDeviceId(it.protocolDeviceId),
                DeviceTypes.fromMajor(it.deviceType),
                it.displayName,
                null,
                it.deviceIp,
                true
            )
        }.toList()
        // The options text goes through maskIpAddress before logging, because each option carries
        // the device IP.
        val listMessage = "probeDevices, probeDeviceList=${probeOptions.toString().maskIpAddress()}"
        DiscLog.i("DiscoveryRequestServerImpl", "-- service dispatcher -- $listMessage")
        val agentManager = server.agentManager
        val probeResult = agentManager.probeDevices(agent, probeOptions, ProbeDevicesListener(agent, server))
        val channel = ChannelType.DISCOVERY
        // 将探测结果转换为 SealedResult
        val sealedResult = if (probeResult.isSuccess) {
            Logger2.i("PTC.ConnResults onSuccess")
            Logger2.i("it: ${probeResult.getOrNull()}")
            SealedResult.newBuilder()
                .setResultCode(ResultCode.SUCCESS)
                .build()
        } else {
            // A failure that carries an exception becomes ERROR, with the error code mapped from
            // the DISCOVERY channel and the exception message. When that message is null, the
            // channel name is used instead.
            val error = probeResult.exceptionOrNull()
            if (error != null) {
                Logger2.i("PTC.ConnResults onFailure")
                SealedResult.newBuilder()
                    .setResultCode(ResultCode.ERROR)
                    .setErrorCode(ErrorMapper.errorCodeOf(channel))
                    .setMessage(error.message ?: channel.name)
                    .build()
            } else {
                // This branch is reached only when the result reports neither success nor an
                // exception.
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
        // Bundle requests are not handled here: every input is ignored and an empty array is
        // returned.
        return byteArrayOf()
    }

}
