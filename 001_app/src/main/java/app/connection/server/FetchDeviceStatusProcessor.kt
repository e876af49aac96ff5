/*
 * Answers a fetchDeviceStatus request with one integer chosen by a feature key. The request names
 * a device and a key. One key is answered by the server's resume support, another by counting the
 * data bus routes for the device, and any other key gets -1. The integer travels back as an
 * Int32Value inside a SUCCESS SealedResult.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog
import com.google.protobuf.ByteString
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import protocol.PC
import util.AddressFormatter
import logging.Logger2

/**
 * Processor for fetching device status based on required feature key.
 *
 */
internal class FetchDeviceStatusProcessor : RequestHandler {
    override val method: String = "fetchDeviceStatus"

    override suspend fun handleRequest(requestId: String, payload: ByteArray?): ByteArray {
        val server = ServerHolder.server
        val request = PC.FetchDeviceStatus.parseFrom(payload)
        val deviceId = request.deviceId
        val featureKey = request.featureKey
        // Key matching is exact and case-sensitive, since ignoreCase is false. A key that differs
        // only in case, like any unknown key, falls through to -1, which still comes back as a
        // SUCCESS reply.
        val value = if (featureKey.equals("feature_support_resume_senseless", false)) {
            server.resumeSupport.queryDeviceIndex(deviceId)
        } else if (featureKey.equals("feature_device_dbr_version", false)) {
            // lazy(...).value evaluates at once, so the router wrapper is looked up from the
            // container on every request for this key.
            lazy(DbrServiceLookup.instance).value.countRoutes(deviceId)
        } else {
            -1
        }
        ConnectionLog.logConnectionInfoWithTag(
            "DeviceConnectionServerImpl",
            "fetchDeviceStatus, dvd = " + AddressFormatter.mask(deviceId) +
                ", key = " + featureKey + ", value = " + value
        )
        val statusResult = Result.success(value)
        val channelType = ChannelType.CONNECTION
        val sealedResult = if (statusResult.isSuccess) {
            Logger2.logTagged("PTC.ConnResults onSuccess", "it: ${statusResult.getOrNull()}")
            // Proto3 leaves a zero field off the wire, so a value of 0 yields an empty ByteString;
            // the receiver still parses that as an Int32Value of 0.
            val data: ByteString? = Int32Value.newBuilder()
                .setValue(value)
                .build()
                .toByteString()
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (data != null) {
                builder.setData(data)
            }
            builder.build()
        } else {
            val error = statusResult.exceptionOrNull()
            if (error != null) {
                Logger2.logMessage("PTC.ConnResults onFailure")
                androidx.activity.SharedHelpers.failureReply(
                    error,
                    channelType,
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
        requestId: String,
        bundle: ByteArray?,
        extras: Bundle?
    ): ByteArray {
        // Not supported
        return ByteArray(0)
    }
}
