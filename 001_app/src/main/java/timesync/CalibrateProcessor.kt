/*
 * Serves the calibrateTimeSync request by reading a flag from the payload's first byte and Options
 * from the rest. It asks the shared time-sync handler for an offset and returns it inside a
 * successful SealedResult, or returns the error result.
 */
package timesync

import android.os.Bundle
import app.dispatch.StreamRequestHandler
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.timesync.Options

class CalibrateProcessor : StreamRequestHandler {
    /**
     * Returns an empty array whatever the input, as do the bundle and stream variants below.
     */
    override suspend fun handleStreamRequest(
        method: String,
        payload: ByteArray?,
        block: Function2<String, ByteArray, Boolean>
    ): ByteArray {
        return ByteArray(0)
    }

    override suspend fun handleRequestWithBundle(method: String, payload: ByteArray?, bundle: Bundle): ByteArray {
        return ByteArray(0)
    }

    override val method: String get() = methodName

    private val methodName = "calibrateTimeSync"

    private val calibrator: TimeSyncHandler = TimeSyncProcessors.processor

    override suspend fun handleRequest(method: String, payload: ByteArray?): ByteArray {
        // A payload under two bytes cannot hold both the flag and any Options, so it gets the
        // error result without reaching the calibrator.
        if (payload == null || payload.size < 2) return ErrorResponses.errorResult().toByteArray()

        val options = Options.parseFrom(payload.copyOfRange(1, payload.size))
        // Only the exact value 1 gives true; 0, 2 or -1 all give false.
        val flag = payload[0] == 1.toByte()
        val result = calibrator.calibrate(options, flag) ?: return ErrorResponses.errorResult().toByteArray()
        return SealedResult.newBuilder()
            .setData(result.toByteString())
            .setResultCode(ResultCode.SUCCESS)
            .build()
            .toByteArray()
    }

    override fun handleBundleRequest(payload: ByteArray?, access: Bundle, fn: Function2<String, ByteArray?, Unit>?): ByteArray {
        return ByteArray(0)
    }

    override fun handleBundleStream(payload: ByteArray?, sendResponse: Function3<String, ByteArray?, Bundle?, Unit>?): ByteArray {
        return ByteArray(0)
    }
}
