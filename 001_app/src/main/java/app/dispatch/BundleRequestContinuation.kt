package app.dispatch

import android.os.Bundle
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

internal suspend fun bundleRequestContinuation(
    handler: RequestHandler,
    requestName: String,
    payload: ByteArray,
    bundle: Bundle,
    callback: (String, ByteArray, Bundle) -> Boolean,
    methodName: String,
    bridge: ServiceBridge
) {
    try {
        // Stream handlers get only the payload and callback, not the bundle. Other handlers', and
        // stream handlers' with no bundle stream of their own, single result goes back with
        // Bundle.EMPTY. Exceptions are logged and answered with one ERROR reply.
        if (handler is StreamRequestHandler && handler.hasOwn(BUNDLE_STREAM)) {
            handler.handleBundleStream(
                payload,
                callback
            )
        } else {
            val result = handler.handleRequestWithBundle(
                requestName,
                payload,
                bundle
            )
            callback(methodName, result, Bundle.EMPTY)
        }
    } catch (e: Exception) {
        bridge.logger.error(
            "something error when process method: $methodName, error: ${e.message}",
            null
        )
        runCatching {
            callback(
                methodName,
                SealedResult.newBuilder().setResultCode(ResultCode.ERROR).build().toByteArray(),
                Bundle.EMPTY
            )
        }
    }
}
