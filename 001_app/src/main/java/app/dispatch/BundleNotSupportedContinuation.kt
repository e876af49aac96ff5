/*
 * Replies to an unsupported method on the bundle route: it logs a warning, then sends one ERROR
 * SealedResult with Bundle.EMPTY through the callback.
 */
package app.dispatch

import android.os.Bundle
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult

internal fun bundleNotSupportedContinuation(
    context: ServiceBridge,
    methodName: String,
    callback: (String, ByteArray, Bundle) -> Boolean
) {
    try {
        context.logger.warn("method $methodName is not support")
        callback(
            methodName,
            SealedResult.newBuilder()
                .setResultCode(ResultCode.ERROR)
                .build()
                .toByteArray(),
            Bundle.EMPTY
        )
    } catch (e: Exception) {
        // Exceptions from the warning or the callback stop here and are only logged, so the caller
        // never sees them.
        context.logger.error(
            "something error when response for not support method: $methodName, error: ${e.message}",
            null
        )
    }
}
