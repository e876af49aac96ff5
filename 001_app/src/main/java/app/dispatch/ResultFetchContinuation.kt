/*
 * Suspends on the handler's bundle call and returns its bytes unchanged; any exception propagates
 * to the caller.
 */
package app.dispatch

import android.os.Bundle

internal suspend fun resultFetchContinuation(
    handler: RequestHandler,
    requestName: String,
    payload: ByteArray,
    bundle: Bundle
): ByteArray = handler.handleRequestWithBundle(
    requestName,
    payload,
    bundle
)
