/*
 * Handles the stopTimeSync stream request by decoding Options, asking the shared TimeSyncHandler
 * to stop and replying SUCCESS with the outcome.
 */
package timesync

import app.dispatch.StreamRequestHandler

import app.hex.isEmpty

import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.timesync.Options

class StopProcessor : StreamRequestHandler{
    private val processor: TimeSyncHandler = TimeSyncProcessors.processor

    override val method: String
        get() = "stopTimeSync"

    override suspend fun handleRequest(method: String, data: ByteArray?): ByteArray? {
        // Empty payloads short-circuit to the ERROR reply.
        if (data.isEmpty()) {
            return ErrorResponses.errorResult().toByteArray()
        }
        val request = Options.parseFrom(data)
        val success = processor.stop(request)
        // The outcome travels as a single data byte, 1 when stopped and 0 otherwise, so the result
        // code stays SUCCESS either way.
        val byteString = ByteString.copyFrom(byteArrayOf(if(success) 1 else 0))
        return SealedResult.newBuilder()
            .setData(byteString)
            .setResultCode(ResultCode.SUCCESS).build().toByteArray()
    }
}
