package coroutine.ext

import app.codec.CommonUtils
import logging.Logger2
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes only while the context is active; exceptions from resume are logged, never rethrown.
 */
fun <T> CancellableContinuation<T>.resumeSafely(value: T) {
    if (CommonUtils.isCoroutineActive(context)) {
        try {
            resume(value, null)
        } catch (e: Exception) {
            Logger2.logDebug(
                "ContinuationExt",
                "CancellableContinuation resumeSafely ex=${e.message}"
            )
        }
    }
}

/**
 * The same resume in call form, for callers that name the object and pass the continuation.
 */
object ContinuationExt {
    fun <T> resumeSafely(continuation: CancellableContinuation<T>, value: T) = continuation.resumeSafely(value)

    fun <T> safeResume(continuation: CancellableContinuation<T>, value: T) = continuation.resumeSafely(value)
}
