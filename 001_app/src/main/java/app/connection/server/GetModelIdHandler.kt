/*
 * Answers getModelId by reading the sourcePath of the asset resource repository's delegate and
 * returning it in a serialized SealedResult. On success the value is wrapped in a protobuf
 * StringValue inside the data field. A missing delegate or an exception while reading sourcePath
 * becomes a failed Result, which produces an ERROR reply whose error code is mapped from the
 * CONNECTION channel. The bundle variant always returns an empty array.
 */
package app.connection.server

import android.os.Bundle
import app.dispatch.ChannelType
import app.dispatch.ErrorMapper
import app.dispatch.RequestHandler
import app.logging2.ConnectionLog as PtcConnLog
import com.google.protobuf.AbstractMessageLite
import com.google.protobuf.ByteString
import com.google.protobuf.StringValue
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import util.AddressFormatter
import logging.Logger2

/**
 * 获取model id
 *
 */
internal class GetModelIdHandler : RequestHandler {

    private val methodName = "getModelId"

    override val method: String get() = methodName

    override suspend fun handleRequest(method: String?, params: ByteArray?): ByteArray {
        val delegate = ServerHolder.server.assetResourceRepository.delegate
        // runCatching turns any exception thrown by the getter into a failed Result instead of
        // letting it escape the handler.
        val modelIdResult = if (delegate != null) {
            // sourcePath is the local model id (AssetResourceImpl reads ResourceObtaining.getModelIdLegacy).
            runCatching { delegate.sourcePath }
        } else {
            Result.failure(Exception("get getModelId failed,delegate is null"))
        }
        // On failure modelId is null, and only the masked value is logged here.
        val modelId: String? = modelIdResult.getOrNull()
        PtcConnLog.i("DeviceConnectionServerImpl", "getModelId, modelId = ${AddressFormatter.mask(modelId)}")
        val channelType = ChannelType.CONNECTION
        // Wrap the value into a SealedResult for the caller
        val result = modelIdResult
        val sealedResult: AbstractMessageLite<*, *> = if (result.isSuccess) {
            Logger2.d("PTC.ConnResults onSuccess", "it: $modelId")
            // The string is wrapped in StringValue rather than stored as raw bytes, so the caller
            // must parse the data as a StringValue.
            val data: ByteString? = StringValue.newBuilder().setValue(modelId.toString()).build().toByteString()
            val builder = SealedResult.newBuilder().setResultCode(ResultCode.SUCCESS)
            if (data != null) {
                builder.setData(data)
            }
            builder.build()
        } else {
            val e = result.exceptionOrNull()
            if (e != null) {
                Logger2.e("PTC.ConnResults onFailure")
                // The error reply starts from a builder already holding ERROR and the CONNECTION
                // error code, and failureReply receives the exception together with it to produce
                // the final message.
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
