/*
 * Coroutine exception handler that discards every uncaught exception it is given. The caller
 * chooses the context key it is registered under.
 */
package nfc.touching.animation

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CoroutineErrorHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // do nothing, 静默忽略协程异常
    }
}
