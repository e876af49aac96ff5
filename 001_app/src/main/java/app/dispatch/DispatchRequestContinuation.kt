package app.dispatch

import android.os.Bundle
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

internal suspend fun dispatchRequestContinuation(
    handler: RequestHandler,
    requestName: String,
    payload: ByteArray,
    bundle: Bundle,
    callback: (String, ByteArray) -> Boolean,
    methodName: String,
    bridge: ServiceRequestDispatcher
) {
    try {
        // Stream handlers reply through the callback themselves. Other handlers return one result,
        // sent once under methodName. Failures are logged and answered with one ERROR reply.
        if (handler is StreamRequestHandler) {
            handler.handleBundleRequest(payload, bundle, callback)
        } else {
            val result = handler.handleRequest(requestName, payload)
            callback(methodName, result)
        }
    } catch (e: Exception) {
        bridge.logger.error(
            "something error when process method: $methodName, error: ${e.message}",
            null
        )
        runCatching {
            callback(methodName, SealedResult.newBuilder().setResultCode(ResultCode.ERROR).build().toByteArray())
        }
    }
}
