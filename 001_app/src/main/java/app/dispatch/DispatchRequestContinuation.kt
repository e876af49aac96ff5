package app.dispatch

import android.os.Bundle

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
        // sent once under methodName. Failures are only logged, and no reply is sent.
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
    }
}
