/*
 * Handles the startTimeSync stream request by decoding Options from the payload, passing them to
 * the shared TimeSyncHandler and wrapping the returned Options in a SUCCESS SealedResult.
 */
package timesync

import app.dispatch.StreamRequestHandler

import app.hex.isEmpty

import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.timesync.Options

class StartProcessor: StreamRequestHandler {
    private val processor: TimeSyncHandler = TimeSyncProcessors.processor

    override val method: String
        get() = "startTimeSync"

    override suspend fun handleRequest(method: String, data: ByteArray?): ByteArray? {
        // An empty payload gets the ERROR reply before any parsing is tried.
        if (data.isEmpty()) {
            return ErrorResponses.errorResult().toByteArray()
        }
        val request = Options.parseFrom(data)
        // A null result from start also maps to the ERROR reply rather than an empty success.
        val response = processor.start(request) ?: return ErrorResponses.errorResult().toByteArray()
        val byteString = response.toByteString()
        return SealedResult.newBuilder()
            .setData(byteString)
            .setResultCode(ResultCode.SUCCESS).build().toByteArray()
    }

}
