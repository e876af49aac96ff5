/*
 * Wraps a continuation under a replacement context. Results pass straight to the delegate, and
 * callerFrame exposes the delegate only when it is itself a d_2.
 */
package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import v00.d_2

class DelegatedContinuation<T>(private val delegate: Continuation<T>,
                               override val context: CoroutineContext) : Continuation<T>, d_2 {

    override val callerFrame: d_2?
        get() = delegate as? d_2

    override fun resumeWith(result: Result<T>) {
        delegate.resumeWith(result)
    }
}
