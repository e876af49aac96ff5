/*
 * Gives the same reply as the bundle form, but for the two-argument callback: it warns, then sends
 * one ERROR SealedResult under methodName.
 */
package app.dispatch

import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

internal fun notSupportedContinuation(
    context: ServiceRequestDispatcher,
    methodName: String,
    callback: (String, ByteArray) -> Boolean
) {
    try {
        context.logger.warn("method $methodName is not support")
        callback(
            methodName,
            SealedResult.newBuilder()
                .setResultCode(ResultCode.ERROR)
                .build()
                .toByteArray()
        )
    } catch (e: Exception) {
        // Failures from the logger or the callback stop here and are only logged, so nothing
        // propagates to the dispatcher.
        context.logger.error(
            "something error when response for not support method: $methodName, error: ${e.message}",
            null
        )
    }
}
